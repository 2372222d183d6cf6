package t3.utils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Optional;
import java.util.regex.Pattern;

import org.bson.types.Decimal128;

import t3.utils.document.FieldType;

/**
 * Numbers as the documents hold them (Integer, Long, Double, Decimal128): their field types,
 * parsing typed text, and exact conversion between the classes.
 */
public final class ValueUtils {
    /**
     * The wrapper patterns check only the name and the brackets, so NumberInt(x) counts as an
     * Integer whatever x is.
     */
    private static final Pattern INT_WRAPPER = Pattern.compile("^NumberInt\\s*\\(.*\\)$");
    private static final Pattern LONG_WRAPPER = Pattern.compile("^NumberLong\\s*\\(.*\\)$");
    private static final Pattern DECIMAL_WRAPPER = Pattern.compile("^NumberDecimal\\s*\\(.*\\)$");
    /**
     * An optional sign and digits only, with no separators or decimal point.
     */
    private static final Pattern INTEGER = Pattern.compile("^[-+]?\\d+$");
    /**
     * Accepts 1, 1., 1.5 and .5 with an optional exponent, plus signed NaN or Infinity, the
     * spellings Double.valueOf takes.
     */
    private static final Pattern DOUBLE = Pattern.compile("^[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?$|^[-+]?(NaN|Infinity)$");

    private ValueUtils() {
    }

    /**
     * Byte and Short become Integer, Float becomes Double, BigInteger and BigDecimal become
     * Decimal128; the document classes stay as they are.
     */
    public static Number normalizeNumber(Number number) {
        // Widened to Integer, which holds every Byte and Short value exactly.
        if (number instanceof Byte || number instanceof Short) {
            return number.intValue();
        } else if (number instanceof Float) {
            // Float to double is exact, so 0.1f becomes 0.10000000149011612, not 0.1.
            return number.doubleValue();
        } else if (number instanceof BigInteger) {
            // Decimal128 keeps at most 34 significant digits; a wider value throws
            // NumberFormatException rather than rounding.
            return new Decimal128(new BigDecimal((BigInteger) number));
        } else if (number instanceof BigDecimal) {
            return new Decimal128((BigDecimal) number);
        }
        // Integer, Long, Double and Decimal128 pass through unchanged, as does any other Number
        // class.
        return number;
    }

    public static Optional<Number> asNumber(Object value) {
        // Empty for null and for non-numbers; text is never parsed here.
        return value instanceof Number ? Optional.of((Number) value) : Optional.empty();
    }

    public static String numberToString(Number number) {
        return number.toString();
    }

    /**
     * The class typed text stands for: NumberInt(..), NumberLong(..) and NumberDecimal(..) name
     * theirs, a whole number is an Integer when it fits, else a Long, else a Decimal128, other
     * decimal text is a Double; empty for anything else.
     */
    public static Optional<Class<? extends Number>> detectNumberType(String text) {
        if (text == null) {
            return Optional.empty();
        }
        String trimmed = text.trim();
        // Only trimmed text is matched, so surrounding spaces are allowed here.
        if (INT_WRAPPER.matcher(trimmed).matches()) {
            return Optional.of(Integer.class);
        } else if (LONG_WRAPPER.matcher(trimmed).matches()) {
            return Optional.of(Long.class);
        } else if (DECIMAL_WRAPPER.matcher(trimmed).matches()) {
            return Optional.of(Decimal128.class);
        } else if (INTEGER.matcher(trimmed).matches()) {
            BigInteger value = new BigInteger(trimmed);
            // bitLength leaves out the sign bit, so below 32 means Integer range. 2147483647 has
            // 31 bits; 2147483648 has 32 and becomes a Long.
            if (value.bitLength() < 32) {
                return Optional.of(Integer.class);
            }
            // Past Long range, for example 9223372036854775808, a whole number becomes a
            // Decimal128.
            return Optional.of(value.bitLength() < 64 ? Long.class : Decimal128.class);
        } else if (DOUBLE.matcher(trimmed).matches()) {
            return Optional.of(Double.class);
        }
        return Optional.empty();
    }

    /**
     * Integer and Long need bare digits: a wrapper or surrounding spaces throw
     * NumberFormatException. Any other class, null included, parses as Double.
     */
    public static Number parseNumber(Class<? extends Number> type, String text) {
        if (type == Integer.class) {
            return Integer.valueOf(text);
        } else if (type == Long.class) {
            return Long.valueOf(text);
        } else if (type == Decimal128.class) {
            return Decimal128.parse(text);
        }
        return Double.valueOf(text);
    }

    /**
     * The number as the given class; throws ArithmeticException or NumberFormatException when
     * the class cannot hold it exactly (2.5 as an Integer), except that a Double takes the
     * nearest value.
     */
    public static Number convertNumber(Class<? extends Number> type, Number number) {
        // Already of the asked class, so it is returned as it is.
        if (type.isInstance(number)) {
            return number;
        } else if (type == Double.class) {
            // This is the one lossy path: Long 9007199254740993 becomes 9.007199254740992E15.
            return number.doubleValue();
        }
        // BigDecimal.valueOf goes through Double.toString, so 0.1 stays 0.1; a Double NaN or
        // infinity throws NumberFormatException.
        BigDecimal exact = number instanceof Decimal128 ? ((Decimal128) number).bigDecimalValue()
                : number instanceof Double ? BigDecimal.valueOf(number.doubleValue()) : new BigDecimal(number.toString());
        if (type == Integer.class) {
            // intValueExact gives 2 for 2.0 but throws ArithmeticException for 2.5 or 3000000000.
            return exact.intValueExact();
        } else if (type == Long.class) {
            return exact.longValueExact();
        }
        // The Decimal128 keeps the exact digits, so Double 0.1 becomes Decimal128 0.1.
        return new Decimal128(exact);
    }

    /**
     * Only the four number field types map to a class; every other type gives empty.
     */
    public static Optional<Class<? extends Number>> numberClassOf(FieldType type) {
        switch (type) {
            case NUMBER:
                // NUMBER stands for a double.
                return Optional.of(Double.class);
            case NUMBER_INT:
                return Optional.of(Integer.class);
            case NUMBER_LONG:
                return Optional.of(Long.class);
            case NUMBER_DECIMAL:
                return Optional.of(Decimal128.class);
            default:
                return Optional.empty();
        }
    }

    /**
     * The field type of a number class; NUMBER (a double) for classes the documents do not hold.
     */
    public static FieldType fieldTypeOf(Class type) {
        if (type == Integer.class) {
            return FieldType.NUMBER_INT;
        } else if (type == Long.class) {
            return FieldType.NUMBER_LONG;
        } else if (type == Decimal128.class) {
            return FieldType.NUMBER_DECIMAL;
        }
        return FieldType.NUMBER;
    }
}
