/*
 * format escapes through Escapes.ESCAPER and parse reverses it with Parsers.unescape, turning its
 * InvalidValueException into an error result.
 */
package t3.utils.docsview.editors;

import t3.utils.docsview.editing.ParseResult;
import t3.utils.text.Escapes;
import t3.utils.text.Parsers;
import t3.utils.text.InvalidValueException;

/**
 * editor for strings shown in escaped form
 */
public class EscapedStringEditor extends BaseEditor {
    /**
     * One Parsers instance is shared by all editors of this class.
     */
    private static final Parsers parser = new Parsers();

    @Override
    public ParseResult parse(String input) {
        try {
            String parsed = parser.unescape(input);
            return new ParseResult(parsed, null);
        } catch (InvalidValueException ex) {
            return new ParseResult(null, "Value " + input + " is not a valid String");
        }
    }

    public String escapeText(String aNative) {
        return Escapes.ESCAPER.escape(aNative);
    }

    @Override
    public String format(Object o) {
        return escapeText((String) o);
    }
}
