/*
 * A ValueConverter for text targets: each from-method passes null through as null and otherwise
 * turns the value into a String.
 */
package t3.sqlnosql;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;

import com.google.gson.JsonElement;

/**
 * Converts to text: every value becomes its string form, null stays null.
 */
class StringConverter extends ValueConverter {

    @Override
    public Object fromString(String value) {
        return value;
    }

    @Override
    public Object fromBoolean(Boolean value) {
        return value != null ? value.toString() : null;
    }

    @Override
    public Object fromBytes(byte[] value) {
        // Arrays.toString gives the bracketed list of signed byte values, e.g. {1, -2} becomes
        // "[1, -2]", not a hex or Base64 form.
        return value != null ? Arrays.toString(value) : null;
    }

    @Override
    public Object fromDate(Date value) {
        // Written as the UTC instant in ISO-8601 form, so the JVM's time zone does not change the
        // text.
        return value != null ? value.toInstant().toString() : null;
    }

    @Override
    public Object fromDouble(Double value) {
        return value != null ? value.toString() : null;
    }

    @Override
    public Object fromInteger(Integer value) {
        return value != null ? value.toString() : null;
    }

    @Override
    public Object fromJson(JsonElement value) {
        // JsonElement.toString gives compact JSON, so a JSON string value keeps its quotes.
        return value != null ? value.toString() : null;
    }

    @Override
    public Object fromLong(Long value) {
        return value != null ? value.toString() : null;
    }

    @Override
    public Object fromDecimal(BigDecimal value) {
        // toPlainString avoids exponent notation: 1E+3 becomes "1000", where toString would give
        // "1E+3".
        return value != null ? value.toPlainString() : null;
    }
}
