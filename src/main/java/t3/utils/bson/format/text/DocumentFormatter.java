package t3.utils.bson.format.text;

import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;

/**
 * Formats a document as indented relaxed JSON text, for tooltips and text views.
 */
public class DocumentFormatter {
    /**
     * Relaxed mode writes ints, longs and doubles as plain JSON numbers instead of $number
     * wrappers, which keeps the text readable.
     */
    private static final JsonWriterSettings SETTINGS = JsonWriterSettings.builder()
            .outputMode(JsonMode.RELAXED)
            .indent(true)
            .build();

    public Result format(Document document) {
        return new Result(document.toJson(SETTINGS));
    }

    /**
     * The formatted text of one document.
     */
    public static class Result {
        public final String text;

        Result(String text) {
            this.text = text;
        }
    }
}
