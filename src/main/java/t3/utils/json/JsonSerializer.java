/*
 * Turns a JsonDocument's Document value into JSON text in one JsonStyle. format returns a new
 * serializer for another style and leaves this one unchanged. The multiline style uses the BSON
 * driver's shell mode with indentation, and every other style goes through BsonUtils.toJson.
 */
package t3.utils.json;

import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;

import t3.utils.BsonUtils;
import t3.utils.Serializer;
import t3.utils.document.JsonDocument;
import t3.utils.export.JsonStyle;

/**
 * Writes a document as JSON in the MongoDB shell's notation: indented over several lines for
 * JSON_SIMPLE_MULTILINE, on one line otherwise.
 */
public class JsonSerializer implements Serializer {

    private final JsonStyle style;

    public JsonSerializer() {
        // A serializer created without a style uses JSON_MONGOEXPORT.
        this(JsonStyle.JSON_MONGOEXPORT);
    }

    private JsonSerializer(JsonStyle style) {
        this.style = style;
    }

    @Override
    public Serializer format(JsonStyle style) {
        return new JsonSerializer(style);
    }

    @Override
    public Output write(JsonDocument document) {
        // The document's value must be a Document, otherwise this cast throws ClassCastException.
        Document value = (Document) document.getValue();
        if (style == JsonStyle.JSON_SIMPLE_MULTILINE) {
            return new Output(value.toJson(JsonWriterSettings.builder().outputMode(JsonMode.SHELL).indent(true).build()));
        }
        return new Output(BsonUtils.toJson(value));
    }
}
