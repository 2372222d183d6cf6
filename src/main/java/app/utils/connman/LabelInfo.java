package app.utils.connman;

/**
 * The text a connection list shows for a connection.
 */
public class LabelInfo {
    /**
     * Fixed at construction.
     */
    private final String text;

    public LabelInfo(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
