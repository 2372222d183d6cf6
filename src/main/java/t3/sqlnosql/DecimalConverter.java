/*
 * Maps values for a decimal number field, producing BSON Decimal128 from integers, longs,
 * BigDecimals and numeric text.
 */
package t3.sqlnosql;

import com.google.common.base.Strings;

import java.math.BigDecimal;
import java.util.Date;

import org.bson.types.Decimal128;

import t3.utils.TextUtils;

class DecimalConverter extends ValueConverter {

    @Override
    public Object fromDate(Date value) {
        return value != null ? value.getTime() : 0L;
    }

    @Override
    public Object fromInteger(Integer value) {
        return new Decimal128(value);
    }

    @Override
    public Object fromLong(Long value) {
        return new Decimal128(value);
    }

    @Override
    public Object fromBoolean(Boolean value) {
        return (value != null && value) ? 1 : 0;
    }

    @Override
    public Object fromDouble(Double value) {
        return new TextUtils(value).toDecimal128();
    }

    @Override
    public Object fromString(String value) {
        // Null or empty text gives Integer 0 rather than a Decimal128.
        if (Strings.isNullOrEmpty(value)) {
            return 0;
        }
        try {
            // BigDecimal keeps the written scale, so "1.50" stays 1.50, and text with spaces such
            // as " 1" is rejected; any exception from parsing or from the Decimal128 constructor
            // sends the value to the base class, which throws UnsupportedConversionException.
            return new Decimal128(new BigDecimal(value));
        } catch (Exception e) {
            return super.fromString(value);
        }
    }

    @Override
    public Object fromDecimal(BigDecimal value) {
        return new Decimal128(value);
    }
}
