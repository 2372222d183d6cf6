/*
 * Edits numbers of several types: parse detects a number class from the raw text, parses the
 * prepared text as that class, then converts the result. value starts as Integer 0, so until
 * format runs, parsed numbers end up as Integer. Any exception on this path becomes an error
 * result.
 */
package t3.utils.docsview.editors;

import java.util.Optional;

import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

import t3.utils.ValueUtils;
import t3.utils.TextUtils;
import t3.utils.docsview.editing.ParseResult;
import t3.utils.document.FieldType;

public class NumberEditor extends BaseEditor {
    private Number value = 0;

    @Override
    public ParseResult parse(String input) {
        Number retValue = null;
        boolean error = false;

        try {
            Optional<Class<? extends Number>> optionalClz = ValueUtils.detectNumberType(input);
            // An empty result means the text matched no number type.
            if (!optionalClz.isPresent()) {
                error = true;
            } else {
                retValue = ValueUtils.parseNumber(optionalClz.get(), TextUtils.prepareNumberText(input));
                // keep the number type of the last formatted value
                retValue = ValueUtils.convertNumber(value.getClass(), retValue);
            }
        } catch (Exception ex) {
            Logger.error(ex);
            error = true;
        }
        if (error) {
            return new ParseResult(null, "Value " + input + " is not a valid Number");
        } else {
            return new ParseResult(ValueUtils.normalizeNumber(retValue), null);
        }
    }

    @Override
    public String format(Object o) {
        // Values that asNumber cannot turn into a number fall back to Integer 0, which also makes
        // later parses produce Integer.
        value = ValueUtils.asNumber(o).orElse(0);
        return ValueUtils.numberToString(value);
    }

    @Override
    public void bind(Text aText) {
        super.bind(aText);
    }

    public static FieldType coerce(Object o, FieldType current) {
        // A field type with no number class is returned as is; otherwise the value, or 0, is
        // converted to that class, and the field type of the result's class is returned.
        Optional<Class<? extends Number>> clz = ValueUtils.numberClassOf(current);
        if (!clz.isPresent()) {
            return current;
        }
        Number n = ValueUtils.convertNumber(clz.get(), ValueUtils.asNumber(o).orElse(0));
        return ValueUtils.fieldTypeOf(n.getClass());
    }
}
