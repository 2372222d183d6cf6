/*
 * Passes strings through: parse always succeeds with the text unchanged, and format expects a
 * String value.
 */
package t3.utils.docsview.editors;

import t3.utils.docsview.editing.ParseResult;

public class StringEditor extends BaseEditor {
    @Override
    public ParseResult parse(String text) {
        return new ParseResult(text, null);
    }


    public String asText(String obj) {
        return obj;
    }

    @Override
    public String format(Object o) {
        return asText((String) o);
    }
}
