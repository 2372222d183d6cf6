/*
 * A ValueConverter for the null target type: each of its nine from-methods ignores its argument,
 * whatever its Java type or value, and returns null.
 */
package t3.sqlnosql;

import java.math.BigDecimal;
import java.util.Date;

import com.google.gson.JsonElement;

/**
 * Converts to the null type: every value becomes null.
 */
class NullConverter extends ValueConverter {

    /**
     * Returns null even for a non-empty string, so converting any value through this class yields
     * no value, and none of these methods throws.
     */
    @Override
    public Object fromString(String value) {
        return null;
    }

    @Override
    public Object fromBoolean(Boolean value) {
        return null;
    }

    @Override
    public Object fromBytes(byte[] value) {
        return null;
    }

    @Override
    public Object fromDate(Date value) {
        return null;
    }

    @Override
    public Object fromDouble(Double value) {
        return null;
    }

    @Override
    public Object fromInteger(Integer value) {
        return null;
    }

    @Override
    public Object fromJson(JsonElement value) {
        return null;
    }

    @Override
    public Object fromLong(Long value) {
        return null;
    }

    @Override
    public Object fromDecimal(BigDecimal value) {
        return null;
    }
}
