package t3.utils;

import t3.utils.document.JsonDocument;
import t3.utils.export.JsonStyle;

/**
 * Writes documents as text in a chosen layout: {@code format(style).write(document).text}.
 */
public interface Serializer {

    /**
     * A serializer writing in the layout.
     */
    Serializer format(JsonStyle style);

    /**
     * Writes the document in this serializer's layout; the text is in the Output.
     */
    Output write(JsonDocument document);

    /**
     * The text a serializer wrote.
     */
    final class Output {
        public final String text;

        public Output(String text) {
            this.text = text;
        }
    }
}
