package t3.utils.shell.json.bson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bson.BsonTimestamp;

/**
 * Reads the shell's timestamp literals: Timestamp(seconds, increment) and
 * Timestamp({t: seconds, i: increment}).
 */
public final class TimestampLiterals {
    private static final Pattern ARGUMENTS = Pattern.compile("^Timestamp\\s*\\(\\s*(\\d+)\\s*,\\s*(\\d+)\\s*\\)$");
    /**
     * The keys may be bare or in single or double quotes, but t must come before i.
     */
    private static final Pattern DOCUMENT = Pattern.compile("^Timestamp\\s*\\(\\s*\\{\\s*[\"']?t[\"']?\\s*:\\s*(\\d+)\\s*,\\s*[\"']?i[\"']?\\s*:\\s*(\\d+)\\s*\\}\\s*\\)$");
    private static final long MAX_UNSIGNED_INT = 0xFFFFFFFFL;

    private TimestampLiterals() {
    }

    /**
     * The timestamp, or null when the text is not a literal or a part exceeds 32 bits.
     */
    public static BsonTimestamp parse(String text) {
        Matcher matcher = ARGUMENTS.matcher(text.trim());
        if (!matcher.matches()) {
            // Both patterns put seconds in group 1 and the increment in group 2, so the code below
            // serves either form.
            matcher = DOCUMENT.matcher(text.trim());
            if (!matcher.matches()) {
                return null;
            }
        }
        // More than 10 digits cannot fit in 32 unsigned bits; the largest value, 4294967295, has
        // 10. Rejecting by length first also keeps Long.parseLong from overflowing on 20 or more
        // digits.
        if (matcher.group(1).length() > 10 || matcher.group(2).length() > 10) {
            return null;
        }
        long seconds = Long.parseLong(matcher.group(1));
        long increment = Long.parseLong(matcher.group(2));
        if (seconds > MAX_UNSIGNED_INT || increment > MAX_UNSIGNED_INT) {
            return null;
        }
        // The cast keeps the low 32 bits, so 4294967295 becomes the int -1 and BsonTimestamp holds
        // the same bits.
        return new BsonTimestamp((int) seconds, (int) increment);
    }
}
