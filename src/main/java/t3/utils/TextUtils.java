package t3.utils;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bson.types.Decimal128;

/**
 * Text forms of numbers: a double through its decimal text, and typed number text.
 */
public class TextUtils {
    /**
     * Group 1 is the text between the brackets without optional quotes: NumberLong("42") gives 42.
     */
    private static final Pattern NUMBER_WRAPPER = Pattern.compile("^Number(?:Int|Long|Decimal)\\s*\\(\\s*[\"']?(.*?)[\"']?\\s*\\)$");

    private final double value;

    public TextUtils(double value) {
        this.value = value;
    }

    /**
     * The double as a Decimal128 of its shortest decimal text (0.1 gives 0.1, not the binary
     * value).
     */
    public Decimal128 toDecimal128() {
        // Double.toString gives the shortest text that reads back as the same double. NaN and the
        // infinities throw NumberFormatException, since BigDecimal has no form for them.
        return new Decimal128(new BigDecimal(Double.toString(value)));
    }

    /**
     * The number inside a NumberInt(..), NumberLong(..) or NumberDecimal(..) wrapper, or the
     * trimmed text itself.
     */
    public static String prepareNumberText(String text) {
        String trimmed = text.trim();
        Matcher matcher = NUMBER_WRAPPER.matcher(trimmed);
        // Text without a wrapper comes back trimmed but otherwise unchanged.
        return matcher.matches() ? matcher.group(1).trim() : trimmed;
    }
}
