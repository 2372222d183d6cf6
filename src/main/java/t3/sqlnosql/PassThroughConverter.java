package t3.sqlnosql;

import com.google.gson.JsonElement;

import java.math.BigDecimal;
import java.util.Date;

import org.bson.types.Binary;
import org.bson.types.Decimal128;

import t3.utils.json.JsonConverter;

/**
 * Used for unknown or mixed types. Values keep their Java type, except where BSON needs a wrapper
 * type.
 */
class PassThroughConverter extends ValueConverter {

    @Override
    public Object fromString(String value) {
        // Is meant to be a pass-through!
        return value;
    }

    @Override
    public Object fromBoolean(Boolean value) {
        // Is meant to be a pass-through!
        return value;
    }

    @Override
    public Object fromBytes(byte[] value) {
        // Bytes are wrapped as BSON binary; null becomes an empty binary.
        return value != null ? new Binary(value) : new Binary(new byte[0]);
    }

    @Override
    public Object fromDate(Date value) {
        return value;
    }

    @Override
    public Object fromDouble(Double value) {
        // Is meant to be a pass-through!
        return value;
    }

    @Override
    public Object fromInteger(Integer value) {
        // Is meant to be a pass-through!
        return value;
    }

    @Override
    public Object fromJson(JsonElement value) {
        if (value == null) {
            return null;
        }
        // JSON is converted into BSON structures instead of being kept as text.
        return JsonConverter.toBson(value);
    }

    @Override
    public Object fromLong(Long value) {
        // Is meant to be a pass-through!
        return value;
    }

    @Override
    public Object fromDecimal(BigDecimal value) {
        // Decimal128 holds at most 34 significant digits; BigDecimal values beyond that range are
        // rejected by the constructor.
        return new Decimal128(value);
    }

}
