package t3.utils.editor.json;

import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonParseException;
import org.bson.json.JsonWriterSettings;

/**
 * Lays out a JSON document for reading: on one line when it fits the width, else indented; text
 * that is not a document is kept as it is.
 */
public class JsonFormatter {
    private final int width;

    public JsonFormatter(int width) {
        this.width = width;
    }

    public String format(String json) {
        // Null or blank input gives an empty string, not an exception.
        if (json == null || json.isBlank()) {
            return "";
        }
        try {
            Document document = Document.parse(json);
            String line = document.toJson(JsonWriterSettings.builder().outputMode(JsonMode.SHELL).build());
            // Width counts characters of the one-line form; e.g. with width 80, a 90-character
            // line gets the indented form.
            if (line.length() <= width) {
                return line;
            }
            return document.toJson(JsonWriterSettings.builder().outputMode(JsonMode.SHELL).indent(true).build());
        } catch (JsonParseException e) {
            // Text Document.parse rejects with a JsonParseException is returned unchanged.
            return json;
        }
    }
}
