/*
 * Converts hex strings and byte arrays into BSON ObjectIds, falling back to the base class when a
 * value cannot be used.
 */
package t3.sqlnosql;

import java.util.Arrays;

import org.bson.types.ObjectId;

class ObjectIdConverter extends ValueConverter {

    /**
     * Forces exactly 12 bytes: null gives 12 zeros, 5 bytes get 7 trailing zeros, and 16 bytes
     * keep their last 12; a 12-byte array is returned itself, not copied.
     */
    public static byte[] normalizeObjectIdBytes(byte[] value) {
        if (value == null) {
            return new byte[12];
        } else if (value.length < 12) {
            return Arrays.copyOf(value, 12);
        } else if (value.length > 12) {
            return Arrays.copyOfRange(value, value.length - 12, value.length);
        }
        return value;
    }

    @Override
    public Object fromString(String value) {
        if (ObjectId.isValid(value)) {
            try {
                return new ObjectId(value);
            } catch (IllegalArgumentException e) {
                // drop down to super
            }
        }

        // Didn't work, let super make the best of it.
        return super.fromString(value);
    }

    @Override
    public Object fromBytes(byte[] value) {
        // Handle conversion from binary to object id
        if (value == null) {
            // Null goes to the base class, which throws UnsupportedConversionException.
            return super.fromBytes(value);
        } else {
            return new ObjectId(ObjectIdConverter.normalizeObjectIdBytes(value));
        }
    }
}
