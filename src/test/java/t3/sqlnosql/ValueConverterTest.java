/*
 * Checks ValueConverter.forType: each converter takes one SQL-side value through a fromX method
 * named for its Java type and returns the BSON-side value for the target FieldType. The assertions
 * pin truncation, wrapping and rounding, empty and null input, the boxed type of each result, and
 * which inputs fail with UnsupportedConversionException and which with ConversionException.
 */
package t3.sqlnosql;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.bson.Document;
import org.bson.types.Binary;
import org.bson.types.Decimal128;
import org.bson.types.ObjectId;
import org.junit.Test;

import com.google.gson.JsonParser;

import t3.utils.document.FieldType;

/**
 * SQL values of each kind turned into BSON values with ValueConverter.forType.
 */
public class ValueConverterTest {

    private static ValueConverter to(FieldType type) {
        return ValueConverter.forType(type);
    }

    /**
     * fail throws an AssertionError, which is not a RuntimeException, so it escapes the catch and
     * fails the test when the conversion succeeds. A RuntimeException of the wrong class fails
     * through assertTrue, with its class name as the message.
     */
    private static void assertRejected(Runnable conversion, Class<? extends RuntimeException> error) {
        try {
            conversion.run();
            fail("converted");
        } catch (RuntimeException e) {
            assertTrue(e.getClass().getName(), error.isInstance(e));
        }
    }

    @Test
    public void numbersFollowTheTargetType() {
        assertEquals(2.0, to(FieldType.NUMBER).fromInteger(2));
        assertEquals(1.5, to(FieldType.NUMBER).fromString("1.5"));
        // An empty string yields Integer 0 for NUMBER, while "1.5" on the line above yields a
        // Double.
        assertEquals(0, to(FieldType.NUMBER).fromString(""));
        // 4294967297 is 2^32 + 1; narrowing to int keeps the low 32 bits and gives 1, so
        // NUMBER_INT wraps an out-of-range long instead of rejecting it.
        assertEquals(1, to(FieldType.NUMBER_INT).fromLong(4294967297L));
        // -2.9 truncates toward zero to -2, just as 2.9 becomes 2L on the next line.
        assertEquals(-2, to(FieldType.NUMBER_INT).fromDouble(-2.9));
        assertEquals(2L, to(FieldType.NUMBER_LONG).fromDecimal(new BigDecimal("2.9")));
        // The double goes through its decimal text, so 0.1 becomes exactly 0.1 and not the longer
        // binary expansion of the double.
        assertEquals(new Decimal128(new BigDecimal("0.1")), to(FieldType.NUMBER_DECIMAL).fromDouble(0.1));
        assertEquals(new Decimal128(12), to(FieldType.NUMBER_DECIMAL).fromString("12"));
        // The expected value is an Integer, so true becomes Integer 1 even for a NUMBER_LONG
        // target, and the next line shows that a date gives its millisecond count as a Long even
        // for NUMBER_INT.
        assertEquals(1, to(FieldType.NUMBER_LONG).fromBoolean(true));
        assertEquals(5000L, to(FieldType.NUMBER_INT).fromDate(new Date(5000)));
        // A fractional string is rejected for NUMBER_LONG, although a fractional double or decimal
        // is truncated.
        assertRejected(() -> to(FieldType.NUMBER_LONG).fromString("1.5"), UnsupportedConversionException.class);
    }

    @Test
    public void truthAndText() {
        // Whitespace-only text, a zero decimal of any scale and negative zero all count as false,
        // while a one-byte array holding zero counts as true.
        assertEquals(false, to(FieldType.BOOLEAN).fromString("  "));
        assertEquals(false, to(FieldType.BOOLEAN).fromDecimal(new BigDecimal("0.00")));
        assertEquals(false, to(FieldType.BOOLEAN).fromDouble(-0.0));
        assertEquals(true, to(FieldType.BOOLEAN).fromBytes(new byte[] {0}));
        assertEquals("42", to(FieldType.STRING).fromInteger(42));
        // Dates become ISO-8601 UTC instants, so 1000 ms after the epoch is one second past
        // midnight.
        assertEquals("1970-01-01T00:00:01Z", to(FieldType.STRING).fromDate(new Date(1000)));
        assertEquals("x", to(FieldType.CODE).fromString("x"));
        assertNull(to(FieldType.NULL).fromLong(7L));
    }

    @Test
    public void datesBinaryIdsAndPatterns() {
        // A long is taken as epoch milliseconds: 86400000 is exactly one day.
        assertEquals(new Date(86400000L), to(FieldType.DATE).fromLong(86400000L));
        assertRejected(() -> to(FieldType.TIMESTAMP).fromString("2020-01-01"), UnsupportedConversionException.class);
        assertArrayEquals(new byte[] {1}, ((Binary) to(FieldType.BINARY).fromBoolean(true)).getData());
        // Null bytes give an empty Binary, not null.
        assertEquals(0, ((Binary) to(FieldType.BINARY).fromBytes(null)).length());
        ObjectId id = new ObjectId();
        assertEquals(id, to(FieldType.OBJECT_ID).fromString(id.toHexString()));
        // The 14-byte array's last byte, at index 13, shows up at index 11 of the 12-byte
        // ObjectId, so a longer array contributes only its last 12 bytes.
        byte[] longer = new byte[14];
        longer[13] = 9;
        assertEquals(9, ((ObjectId) to(FieldType.OBJECT_ID).fromBytes(longer)).toByteArray()[11]);
        assertEquals("a+b", ((Pattern) to(FieldType.REGEX).fromString("a+b")).pattern());
        // A malformed pattern fails with ConversionException, a different class from the
        // unsupported-conversion failures above.
        assertRejected(() -> to(FieldType.REGEX).fromString("("), ConversionException.class);
    }

    @Test
    public void jsonBecomesDocumentsAndUnknownTypesPassThrough() {
        // JSON text is parsed into nested Documents, with JSON arrays becoming lists.
        assertEquals(new Document("a", 1).append("b", List.of(true, "x")), to(FieldType.DOCUMENT).fromString("{\"a\": 1, \"b\": [true, \"x\"]}"));
        // 1.5 stays a Double, and 3000000000, which does not fit in an int, comes out as a Long.
        assertEquals(List.of(1.5, 3000000000L), to(FieldType.ARRAY).fromJson(JsonParser.parseString("[1.5, 3000000000]")));
        assertRejected(() -> to(FieldType.OBJECT).fromString("{oops"), ConversionException.class);
        assertEquals(new Document("k", "v"), to(FieldType.MIXED).fromJson(JsonParser.parseString("{\"k\": \"v\"}")));
        // A null type returns the value unchanged, while UNKNOWN still turns a BigDecimal into
        // Decimal128.
        assertEquals(7L, to(null).fromLong(7L));
        assertEquals(new Decimal128(new BigDecimal("1.25")), to(FieldType.UNKNOWN).fromDecimal(new BigDecimal("1.25")));
    }
}
