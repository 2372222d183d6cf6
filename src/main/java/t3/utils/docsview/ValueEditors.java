/*
 * Maps a node's field type to the key of the editor that edits and formats it, and creates editors
 * by key. It also renders any node's value as display text. editorKey decides the key, and create
 * turns a key into a new BaseEditor. displayText keeps one such editor per key for formatting, and
 * falls back to String.valueOf when a type has no key.
 */
package t3.utils.docsview;

import java.util.HashMap;
import java.util.Map;

import org.bson.BsonRegularExpression;

import t3.utils.docsview.bson.editors.ObjectIdEditor;
import t3.utils.docsview.bson.editors.SymbolEditor;
import t3.utils.docsview.bson.editors.TimestampEditor;
import t3.utils.docsview.editors.BaseEditor;
import t3.utils.docsview.editors.BooleanEditor;
import t3.utils.docsview.editors.DateEditor;
import t3.utils.docsview.editors.EscapedStringEditor;
import t3.utils.docsview.editors.IntegerEditor;
import t3.utils.docsview.editors.NumberEditor;
import t3.utils.docsview.editors.RegexEditor;
import t3.utils.docsview.editors.StringEditor;
import t3.utils.document.DocumentNode;
import t3.utils.text.Escapes;

/**
 * Which value editor a node's value takes (a string needing escapes takes the escaped-string
 * editor), and the text a value is shown as.
 */
final class ValueEditors {
    /**
     * Key for strings the escaper would change. It matches no FieldType name, so create can tell
     * such strings apart from plain STRING ones.
     */
    static final String ESCAPED_STRING = "ESCAPED_STRING";

    /**
     * Formatting editors for displayText, one per key and created on first use. They are kept
     * apart from the editors ValueEditingSupport binds to cell controls.
     */
    private final Map<String, BaseEditor> displayEditors = new HashMap<>();

    /**
     * The editor key of the node's value, or null when the value is not edited in place.
     */
    static String editorKey(DocumentNode node) {
        switch (node.getType()) {
            case STRING:
                String value = (String) node.getValue();
                // A string that escaping leaves unchanged keys as "STRING". Any string the escaper
                // alters keys as ESCAPED_STRING, so create gives it an EscapedStringEditor.
                return Escapes.ESCAPER.escape(value).equals(value) ? node.getType().name() : ESCAPED_STRING;
            case DATE:
            case REGEX:
            case BOOLEAN:
            case NUMBER:
            case NUMBER_INT:
            case NUMBER_LONG:
            case NUMBER_DECIMAL:
            case OBJECT_ID:
            case SYMBOL:
            case TIMESTAMP:
                return node.getType().name();
            default:
                return null;
        }
    }

    /**
     * Turns a key from editorKey into a new editor. "STRING" and any unlisted key fall to the
     * default StringEditor, and NUMBER, NUMBER_LONG and NUMBER_DECIMAL share NumberEditor.
     */
    static BaseEditor create(String key) {
        switch (key) {
            case ESCAPED_STRING:
                return new EscapedStringEditor();
            case "DATE":
                return new DateEditor();
            case "REGEX":
                return new RegexEditor();
            case "BOOLEAN":
                return new BooleanEditor();
            case "NUMBER_INT":
                return new IntegerEditor();
            case "NUMBER":
            case "NUMBER_LONG":
            case "NUMBER_DECIMAL":
                return new NumberEditor();
            case "OBJECT_ID":
                return new ObjectIdEditor();
            case "SYMBOL":
                return new SymbolEditor();
            case "TIMESTAMP":
                return new TimestampEditor();
            default:
                return new StringEditor();
        }
    }

    /**
     * The value as the view shows it: as its editor formats it, a regular expression as
     * /pattern/options, a document or array by its size.
     */
    String displayText(DocumentNode node) {
        Object value = node.getValue();
        switch (node.getType()) {
            case NULL:
                return "null";
            case DOCUMENT:
            case ARRAY_DOCUMENT:
                // A document with three fields reads "{ 3 fields }", and an ARRAY with two items
                // reads "[ 2 elements ]".
                return "{ " + node.getChildCount() + " fields }";
            case ARRAY:
                return "[ " + node.getChildCount() + " elements ]";
            case REGEX:
                BsonRegularExpression regex = (BsonRegularExpression) value;
                // Pattern "ab+" with options "i" shows as "/ab+/i". This case comes before the
                // editor lookup, so REGEX display never goes through RegexEditor.format.
                return "/" + regex.getPattern() + "/" + regex.getOptions();
            default:
                String key = editorKey(node);
                // Types without an editor key, such as BINARY or CODE, show their value's
                // toString, or "null" for a null value.
                if (key == null) {
                    return String.valueOf(value);
                }
                return displayEditors.computeIfAbsent(key, ValueEditors::create).format(value);
        }
    }
}
