/*
 * Maps values for a boolean field: numbers are true when non-zero, text when non-blank and bytes
 * when non-empty, while a null input of those types gives false.
 */
package t3.sqlnosql;

import com.google.common.base.Strings;

import java.math.BigDecimal;

class BooleanConverter extends ValueConverter {

    @Override
    public Object fromBoolean(Boolean value) {
        return value;
    }

    @Override
    public Object fromDouble(Double value) {
        // NaN compares unequal to 0.0 and so gives true, while -0.0 equals 0.0 and gives false.
        return fromBoolean(value != null && value != 0.0);
    }

    @Override
    public Object fromInteger(Integer value) {
        return fromBoolean(value != null && value != 0);
    }

    @Override
    public Object fromLong(Long value) {
        return fromBoolean(value != null && value != 0L);
    }

    @Override
    public Object fromString(String value) {
        // Only the presence of content matters, so "false" or "0" gives true and "   " gives
        // false.
        return fromBoolean(!Strings.nullToEmpty(value).trim().isEmpty());
    }

    @Override
    public Object fromBytes(byte[] value) {
        return fromBoolean(value != null && value.length > 0);
    }

    @Override
    public Object fromDecimal(BigDecimal value) {
        // signum ignores the scale, so 0.00 gives false as ZERO does; null gives false too.
        return fromBoolean(value != null && value.signum() != 0);
    }
}
