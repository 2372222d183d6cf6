package t3.utils.json;

/**
 * JSON text could not be read.
 */
public class JsonConversionException extends Exception {

    /**
     * Keeps the parser's exception as the cause, for its own error detail.
     */
    public JsonConversionException(String message, Throwable cause) {
        super(message, cause);
    }
}
