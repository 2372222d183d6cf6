/*
 * Maps values for a 64-bit integer field: integers widen, doubles and decimals are truncated, and
 * strings are parsed as base-10 longs.
 */
package t3.sqlnosql;

import com.google.common.base.Strings;

import java.math.BigDecimal;
import java.util.Date;

class LongConverter extends ValueConverter {

    @Override
    public Object fromDate(Date value) {
        return value != null ? value.getTime() : 0L;
    }

    @Override
    public Object fromInteger(Integer value) {
        return value.longValue();
    }

    @Override
    public Object fromLong(Long value) {
        return value;
    }

    @Override
    public Object fromBoolean(Boolean value) {
        return (value != null && value) ? 1 : 0;
    }

    @Override
    public Object fromDouble(Double value) {
        // Truncates toward zero, so 7.9 gives 7 and NaN gives 0.
        return value.longValue();
    }

    @Override
    public Object fromString(String value) {
        if (Strings.isNullOrEmpty(value)) {
            return 0;
        }
        try {
            // Text such as "1.0" or " 5" fails parseLong and reaches the base class, which throws
            // UnsupportedConversionException.
            return Long.parseLong(value);
        } catch (Exception e) {
            return super.fromString(value);
        }
    }

    @Override
    public Object fromDecimal(BigDecimal value) {
        return value.longValue();
    }
}
