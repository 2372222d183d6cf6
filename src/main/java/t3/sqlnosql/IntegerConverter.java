/*
 * Maps values for a 32-bit integer field, narrowing longs, doubles and decimals and parsing
 * strings as base-10 integers.
 */
package t3.sqlnosql;

import com.google.common.base.Strings;

import java.math.BigDecimal;
import java.util.Date;

class IntegerConverter extends ValueConverter {

    @Override
    public Object fromDate(Date value) {
        return value != null ? value.getTime() : 0L;
    }

    @Override
    public Object fromInteger(Integer value) {
        return value;
    }

    @Override
    public Object fromLong(Long value) {
        // intValue keeps only the low 32 bits, so 4294967297L becomes 1.
        return value.intValue();
    }

    @Override
    public Object fromBoolean(Boolean value) {
        return (value != null && value) ? 1 : 0;
    }

    @Override
    public Object fromDouble(Double value) {
        // Truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
        return value.intValue();
    }

    @Override
    public Object fromString(String value) {
        if (Strings.isNullOrEmpty(value)) {
            return 0;
        }
        try {
            // Text such as "12.5" or " 7" fails parseInt and falls to the base class, which
            // throws.
            return Integer.parseInt(value);
        } catch (Exception e) {
            return super.fromString(value);
        }
    }

    @Override
    public Object fromDecimal(BigDecimal value) {
        return value.intValue();
    }
}
