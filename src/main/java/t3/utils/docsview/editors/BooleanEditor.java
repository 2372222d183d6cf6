/*
 * Edits booleans: parse accepts any word BooleanWords knows, in any letter case, and format writes
 * "true" or "false", writing null as "false".
 */
package t3.utils.docsview.editors;

import org.eclipse.swt.widgets.Text;

import t3.utils.docsview.editing.ParseResult;
import t3.utils.gui.ContentAdapter;
import t3.utils.gui.ContentAssist;

public class BooleanEditor extends BaseEditor {
    private static final BooleanWords words = new BooleanWords();
    /**
     * These are only the content-assist suggestions; parse also takes "1", "y", "t", "0", "n" and
     * "f".
     */
    private String[] choices = new String[]{"true", "false", "yes", "no"};
    private boolean value;
    private Text textBox;

    @Override
    public void bind(Text aText) {
        super.bind(aText);
        textBox = aText;
        new ContentAssist(textBox, new ContentAdapter(), choices);
    }

    @Override
    public ParseResult parse(String aValue) {
        // Null is reported as an error before toLowerCase is reached.
        if (null == aValue) {
            return new ParseResult(null, "Please input a valid Boolean");
        }
        String value = aValue.toLowerCase();
        boolean isTrue = words.isTrueWord(value);
        // True words are tested first; "YES" parses to true, while "maybe" fails both lists and
        // gives an error.
        boolean valid = isTrue ? true : words.isFalseWord(value);
        if (!valid) {
            return new ParseResult(null, "Value " + value + " is not a valid Boolean");
        } else {
            return new ParseResult(isTrue, null);
        }
    }

    public String formatBoolean(Boolean aNative) {
        String formatted = "false";
        if (aNative != null) {
            value = aNative;
            formatted = aNative.toString();
        }
        return formatted;
    }

    @Override
    public String format(Object o) {
        return formatBoolean((Boolean)o);
    }
}
