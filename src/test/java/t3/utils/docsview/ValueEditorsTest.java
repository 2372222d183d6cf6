/*
 * Exercises each value editor's parse and format: value asserts a parse succeeded and returns its
 * result, and refused asserts a null value with the exact error "Value <text> is not a valid
 * <type>". Some editors keep state from their last format call: NumberEditor parses in the number
 * type it last formatted, and RegexEditor keeps the options of the last expression it showed. The
 * calls within each test therefore run in a needed order.
 */
package t3.utils.docsview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.time.Instant;
import java.util.Date;

import org.bson.BsonRegularExpression;
import org.bson.BsonTimestamp;
import org.bson.types.Decimal128;
import org.bson.types.ObjectId;
import org.bson.types.Symbol;
import org.junit.Test;

import t3.utils.docsview.bson.editors.ObjectIdEditor;
import t3.utils.docsview.bson.editors.SymbolEditor;
import t3.utils.docsview.bson.editors.TimestampEditor;
import t3.utils.docsview.editing.ParseResult;
import t3.utils.docsview.editors.BaseEditor;
import t3.utils.docsview.editors.BooleanEditor;
import t3.utils.docsview.editors.DateEditor;
import t3.utils.docsview.editors.EscapedStringEditor;
import t3.utils.docsview.editors.IntegerEditor;
import t3.utils.docsview.editors.NumberEditor;
import t3.utils.docsview.editors.RegexEditor;
import t3.utils.docsview.editors.StringEditor;

/**
 * The value editors' parse and format rules and their refusals, one test per family.
 */
public class ValueEditorsTest {

    private static Object value(BaseEditor editor, String text) {
        ParseResult result = editor.parse(text);
        assertNull(result.getErrorMessage());
        return result.getValue();
    }

    private static void refused(BaseEditor editor, String text, String message) {
        ParseResult result = editor.parse(text);
        assertNull(result.getValue());
        assertEquals(message, result.getErrorMessage());
    }

    @Test
    public void textEditorsKeepEscapesAndSymbols() {
        // The plain editor leaves backslash sequences as literal text.
        assertEquals("any \\n text", value(new StringEditor(), "any \\n text"));

        EscapedStringEditor escaped = new EscapedStringEditor();
        assertEquals("a\\tb\\nc", escaped.format("a\tb\nc"));
        assertEquals("a\tb\nc\u00e9", value(escaped, "a\\tb\\nc\\u00e9"));
        refused(escaped, "bad \\q", "Value bad \\q is not a valid String");
        refused(escaped, "ends \\", "Value ends \\ is not a valid String");

        SymbolEditor symbol = new SymbolEditor();
        assertEquals("x\\ty", symbol.format(new Symbol("x\ty")));
        assertEquals(new Symbol("x\ty"), value(symbol, "x\\ty"));
        refused(symbol, "\\u12", "Value \\u12 is not a valid Symbol");
    }

    @Test
    public void numberEditorsKeepTheFieldsNumberType() {
        IntegerEditor integer = new IntegerEditor();
        assertEquals("42", integer.format(42));
        assertEquals(-7, value(integer, "-7"));
        refused(integer, "2.5", "Value 2.5 is not a valid Integer");
        // A value above the int maximum is refused rather than widened to a long.
        refused(integer, "3000000000", "Value 3000000000 is not a valid Integer");

        NumberEditor number = new NumberEditor();
        assertEquals("1.5", number.format(1.5));
        // Right after formatting a double, "5" parses to the Double 5.0 and exponent notation is
        // accepted.
        assertEquals(5.0, value(number, "5"));
        assertEquals(1e3, value(number, "1e3"));
        // Formatting a long switches the editor into long mode, so NumberLong(12) is accepted and
        // "2.5" is refused.
        number.format(10L);
        assertEquals(12L, value(number, "NumberLong(12)"));
        refused(number, "2.5", "Value 2.5 is not a valid Number");
        // Formatting a Decimal128 switches to decimal mode, which reads the NumberDecimal("...")
        // form.
        number.format(Decimal128.parse("2.5"));
        assertEquals(Decimal128.parse("3.75"), value(number, "NumberDecimal(\"3.75\")"));
        refused(number, "abc", "Value abc is not a valid Number");
    }

    @Test
    public void dateAndTimestampEditorsReadWhatTheyShow() {
        DateEditor date = new DateEditor();
        Date when = Date.from(Instant.parse("2021-05-06T07:08:09.123Z"));
        // What the editor displays must parse back to the same instant, as must the plain ISO text
        // and the ISODate("...") wrapper.
        assertEquals(when, value(date, date.format(when)));
        assertEquals(when, value(date, "2021-05-06T07:08:09.123Z"));
        assertEquals(when, value(date, "ISODate(\"2021-05-06T07:08:09.123Z\")"));
        refused(date, "yesterday", "Value yesterday is not a valid Date");

        TimestampEditor timestamp = new TimestampEditor();
        BsonTimestamp ts = new BsonTimestamp(1600000000, 3);
        assertEquals(ts, value(timestamp, timestamp.format(ts)));
        // Both the Timestamp(t, i) and the Timestamp({t: 1, i: 2}) forms are read.
        assertEquals(new BsonTimestamp(1700000000, 7), value(timestamp, "Timestamp(1700000000, 7)"));
        assertEquals(new BsonTimestamp(1, 2), value(timestamp, "Timestamp({t: 1, i: 2})"));
        // 99999999999 exceeds the unsigned 32-bit seconds field of a BSON timestamp, 4294967295 at
        // most, so it is refused.
        refused(timestamp, "Timestamp(99999999999, 1)", "Value Timestamp(99999999999, 1) is not a valid Timestamp");
        refused(timestamp, "(#4)", "Value (#4) is not a valid Timestamp");
    }

    @Test
    public void booleanRegexAndObjectIdEditors() {
        BooleanEditor bool = new BooleanEditor();
        // Matching ignores case and accepts short forms such as "f".
        assertEquals(true, value(bool, "YES"));
        assertEquals(false, value(bool, "f"));
        refused(bool, "maybe", "Value maybe is not a valid Boolean");

        RegexEditor regex = new RegexEditor();
        // Only the pattern is shown; the "im" options stay in the editor.
        assertEquals("ab+c", regex.format(new BsonRegularExpression("ab+c", "im")));
        // every parse after the display keeps the options, as the editor parses on each keystroke
        value(regex, "x");
        assertEquals(new BsonRegularExpression("xy+z", "im"), value(regex, "xy+z"));

        ObjectIdEditor objectId = new ObjectIdEditor();
        ObjectId id = new ObjectId("5f1d7f5e9b1e8b3a2c4d6e8f");
        assertEquals("5f1d7f5e9b1e8b3a2c4d6e8f", objectId.format(id));
        assertEquals(id, value(objectId, "5f1d7f5e9b1e8b3a2c4d6e8f"));
        // Four hex digits are refused because an ObjectId needs all 24.
        refused(objectId, "5f1d", "Value 5f1d is not a valid ObjectId");
    }
}
