/*
 * Wraps byte arrays in a BSON Binary, with null becoming an empty one, and encodes booleans as a
 * single byte, 1 or 0.
 */
package t3.sqlnosql;

import org.bson.types.Binary;

class BinaryConverter extends ValueConverter {

    @Override
    public Object fromBytes(byte[] value) {
        return value != null ? new Binary(value) : new Binary(new byte[0]);
    }

    @Override
    public Object fromBoolean(Boolean value) {
        return fromBytes(new byte[]{(byte) (value ? 1 : 0)});
    }
}
