/*
 * Turns text into instants and dates, and undoes backslash escapes. parseInstant first normalises
 * spaces, then lets one formatter choose the most precise result: an offset date-time, a local
 * date-time in the settings' zone, or a date at the start of that day. parseIsoDate strips the
 * ISODate wrapper and reuses parseInstant. unescape walks the text once and throws
 * InvalidValueException on a trailing, short or unknown escape.
 */
package t3.utils.text;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAccessor;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import t3.utils.settings.Settings;

/**
 * Reads typed values: dates (ISO form with 'T' or a space, optional seconds, fraction and offset;
 * without an offset in the settings' time zone; ISODate("...") as the shell writes it) and
 * backslash-escaped strings, the reverse of {@link Escapes}.
 */
public class Parsers {
    /**
     * Turns "2020-01-01 11:00" into "2020-01-01T11:00"; it matches only when a date is followed by
     * whitespace and a digit.
     */
    private static final Pattern DATE_TIME_SPACE = Pattern.compile("^(\\d{4}-\\d{2}-\\d{2})\\s+(\\d)");
    /**
     * Turns "11:00 +01:00" into "11:00+01:00" and "11:00 Z" into "11:00Z", so the offset sits
     * where the formatter expects it.
     */
    private static final Pattern OFFSET_SPACE = Pattern.compile("(\\d)\\s+([+-]\\d{2}(:?\\d{2})?|Z)$");
    /**
     * The lazy group stops before optional quotes, so ISODate("2020-01-01") yields 2020-01-01.
     */
    private static final Pattern ISO_DATE = Pattern.compile("^ISODate\\s*\\(\\s*[\"']?(.*?)[\"']?\\s*\\)$");
    /**
     * The time is optional, and the offset is optional within it; case-insensitive parsing also
     * accepts a lowercase t or z.
     */
    private static final DateTimeFormatter PARSER = new DateTimeFormatterBuilder()
            .parseCaseInsensitive()
            .append(DateTimeFormatter.ISO_LOCAL_DATE)
            .optionalStart()
            .appendLiteral('T')
            .append(DateTimeFormatter.ISO_LOCAL_TIME)
            .optionalStart()
            .appendOffset("+HH:MM:ss", "Z")
            .optionalEnd()
            .optionalEnd()
            .toFormatter();

    /**
     * The instant the text names, or null when it names none.
     */
    public static Instant parseInstant(String text) {
        if (text == null) {
            return null;
        }
        String normalized = DATE_TIME_SPACE.matcher(text.trim()).replaceFirst("$1T$2");
        normalized = OFFSET_SPACE.matcher(normalized).replaceFirst("$1$2");
        ZoneId zone = Settings.getInstance().getZoneId();
        try {
            // parseBest tries the queries in order: "2020-01-01T11:00Z" gives an OffsetDateTime,
            // while "2020-01-01" alone gives a LocalDate.
            TemporalAccessor parsed = PARSER.parseBest(normalized, OffsetDateTime::from, LocalDateTime::from, LocalDate::from);
            if (parsed instanceof OffsetDateTime) {
                return ((OffsetDateTime) parsed).toInstant();
            } else if (parsed instanceof LocalDateTime) {
                // In a +01:00 settings zone, 2020-01-01T11:00 gives 10:00 UTC.
                return ((LocalDateTime) parsed).atZone(zone).toInstant();
            }
            return ((LocalDate) parsed).atStartOfDay(zone).toInstant();
        } catch (DateTimeParseException e) {
            // Text that does not parse, or that has trailing characters, gives null rather than an
            // exception.
            return null;
        }
    }

    /**
     * The date of an ISODate("...") text, or null when it is not one.
     */
    public static Date parseIsoDate(String text) {
        // Unlike parseInstant, text must not be null here.
        Matcher matcher = ISO_DATE.matcher(text.trim());
        if (!matcher.matches()) {
            return null;
        }
        Instant instant = parseInstant(matcher.group(1));
        return instant == null ? null : Date.from(instant);
    }

    /**
     * Replaces the escapes \\ \n \r \t \b \f \" \' \/ and \\uXXXX by the characters they stand for.
     */
    public String unescape(String text) throws InvalidValueException {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            // The pre-increment moves to the character after the backslash; a backslash at the
            // very end has nothing to escape.
            if (++i == text.length()) {
                throw new InvalidValueException("The text ends with a lone backslash");
            }
            char escaped = text.charAt(i);
            switch (escaped) {
                case '\\':
                case '"':
                case '\'':
                case '/':
                    sb.append(escaped);
                    break;
                case 'n':
                    sb.append('\n');
                    break;
                case 'r':
                    sb.append('\r');
                    break;
                case 't':
                    sb.append('\t');
                    break;
                case 'b':
                    sb.append('\b');
                    break;
                case 'f':
                    sb.append('\f');
                    break;
                case 'u':
                    if (i + 5 > text.length()) {
                        throw new InvalidValueException("Incomplete unicode escape");
                    }
                    try {
                        sb.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
                    } catch (NumberFormatException e) {
                        throw new InvalidValueException("Invalid unicode escape");
                    }
                    // This skips the four digits; the loop's i++ then moves past the last of them.
                    i += 4;
                    break;
                default:
                    // An unknown escape is rejected rather than kept as it is.
                    throw new InvalidValueException("Unknown escape \\" + escaped);
            }
        }
        return sb.toString();
    }
}
