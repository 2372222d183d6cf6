/*
 * Edits integers: parse takes only what Integer.parseInt takes, so "12" and "-3" pass while
 * "12.0", " 12" or anything past the int range fail. format turns any value ValueUtils.asNumber
 * accepts into text, and uses 0 for the rest.
 */
package t3.utils.docsview.editors;

import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

import t3.utils.ValueUtils;
import t3.utils.docsview.editing.ParseResult;

public class IntegerEditor extends BaseEditor {
    private Number value = 0;

    @Override
    public ParseResult parse(String input) {
        Integer retValue = null;
        boolean error = false;

        try {
            retValue = Integer.parseInt(input);
        } catch (NumberFormatException ex) {
            // Since validate runs on every edit, each invalid keystroke is logged.
            Logger.error(ex);
            error = true;
        }
        if (error) {
            return new ParseResult(null, "Value " + input + " is not a valid Integer");
        } else {
            return new ParseResult(ValueUtils.normalizeNumber(retValue), null);
        }
    }

    @Override
    public String format(Object o) {
        value = ValueUtils.asNumber(o).orElse(0);
        return ValueUtils.numberToString(value);
    }

    @Override
    public void bind(Text aText) {
        super.bind(aText);
    }
}
