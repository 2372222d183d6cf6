package t3.utils.export.formatoptions;

import t3.utils.export.JsonStyle;

/**
 * Options of a JSON export unit: its style and whether its JSON is canonical.
 */
public class JsonOptions {
    /**
     * Defaults to the mongoexport style; canonical starts false, which gives relaxed JSON.
     */
    private JsonStyle style = JsonStyle.JSON_MONGOEXPORT;
    /**
     * Canonical extended JSON (every BSON type kept) instead of relaxed.
     */
    public boolean canonical;

    public JsonStyle getStyle() {
        return style;
    }

    public void setStyle(JsonStyle style) {
        this.style = style;
    }
}
