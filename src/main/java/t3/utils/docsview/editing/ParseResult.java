package t3.utils.docsview.editing;

/**
 * What an editor made of typed text: the value, or the message saying why the text is not one.
 */
public class ParseResult {
    private final Object value;
    private final String errorMessage;

    /**
     * The view reads the value only when the message is null.
     */
    public ParseResult(Object value, String errorMessage) {
        this.value = value;
        this.errorMessage = errorMessage;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Null when the text is valid.
     */
    public String getErrorMessage() {
        return errorMessage;
    }
}
