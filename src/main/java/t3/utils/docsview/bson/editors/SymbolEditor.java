/*
 * Converts between BSON Symbol values and escaped text. parse unescapes typed text into a Symbol,
 * or returns an error message when unescaping fails, and format escapes the symbol's string for
 * display.
 */
package t3.utils.docsview.bson.editors;

import org.bson.types.Symbol;

import t3.utils.docsview.editing.ParseResult;
import t3.utils.docsview.editors.BaseEditor;
import t3.utils.text.Escapes;
import t3.utils.text.Parsers;
import t3.utils.text.InvalidValueException;

/**
 * Editor/Viewer for symbol types
 */
public class SymbolEditor extends BaseEditor {

    private static Parsers parser = new Parsers();
    
    @Override
    public ParseResult parse(String newValue) {
        try {
            return new ParseResult(new Symbol(parser.unescape(newValue)), null);
        } catch (InvalidValueException ex) {
            return new ParseResult(null, "Value " + newValue + " is not a valid Symbol");
        }
    }

    @Override
    public String format(Object value) {
        // The value must be a Symbol; anything else fails the cast.
        return formatSymbol((Symbol) value);
    }

    public String formatSymbol(Symbol value) {
        return Escapes.STRING.escape(value.toString());
    }
}
