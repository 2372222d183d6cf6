/*
 * Maps values for a floating-point number field: integer, long and decimal sources become doubles,
 * doubles pass through, and strings are parsed.
 */
package t3.sqlnosql;

import com.google.common.base.Strings;

import java.math.BigDecimal;
import java.util.Date;

class DoubleConverter extends ValueConverter {

    @Override
    public Object fromDate(Date value) {
        return value != null ? value.getTime() : 0L;
    }

    @Override
    public Object fromInteger(Integer value) {
        return value.doubleValue();
    }

    @Override
    public Object fromLong(Long value) {
        return value.doubleValue();
    }

    @Override
    public Object fromBoolean(Boolean value) {
        return (value != null && value) ? 1 : 0;
    }

    @Override
    public Object fromDouble(Double value) {
        return value;
    }

    @Override
    public Object fromString(String value) {
        // Null or empty text gives Integer 0; otherwise parseDouble accepts forms such as " 2.5 ",
        // "1e3" or "NaN", and any text it rejects falls to the base class, which throws.
        if (Strings.isNullOrEmpty(value)) {
            return 0;
        }
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return super.fromString(value);
        }
    }

    @Override
    public Object fromDecimal(BigDecimal value) {
        return value.doubleValue();
    }
}
