/*
 * Edits BSON regular expressions as pattern text alone, without showing options. format records
 * the shown regex's options in the stack, clearing it first so that it holds at most one entry.
 */
package t3.utils.docsview.editors;

import java.util.Stack;

import org.apache.commons.lang3.StringUtils;
import org.bson.BsonRegularExpression;

import t3.utils.docsview.editing.ParseResult;

public class RegexEditor extends BaseEditor {
    private final Stack options;

    public RegexEditor() {
        this.options = new Stack();
    }

    @Override
    public ParseResult parse(String aValue) {
        // Never reports an error; the pattern is not compiled here.
        return new ParseResult(toRegex(aValue), null);
    }

    public String toDisplay(BsonRegularExpression value) {
        return extractText(value);
    }

    private BsonRegularExpression toRegex(String aValue) {
        // Blank text with no stored options gives an empty pattern, so "  " becomes ""; when
        // options are stored, the text is kept as typed.
        if (StringUtils.isBlank(aValue) && options.isEmpty()) {
            return new BsonRegularExpression("");
        } else if (!options.isEmpty()) {
            // Peeking keeps the options, so every parse after a display keeps them.
            return new BsonRegularExpression(aValue, (String) options.peek());
        } else {
            return new BsonRegularExpression(aValue);
        }
    }

    private String extractText(BsonRegularExpression value) {
        if (value == null) {
            // Null leaves the options stored by the previous format.
            return "";
        }

        if (StringUtils.isBlank(value.getOptions())) {
            options.clear();
            return value.getPattern();
        } else {
            options.clear();
            options.add(value.getOptions());
            return value.getPattern();
        }
    }

    @Override
    public String format(Object o) {
        return toDisplay((BsonRegularExpression) o);
    }
}
