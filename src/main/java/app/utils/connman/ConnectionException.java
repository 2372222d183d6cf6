package app.utils.connman;

/**
 * A connection could not be opened.
 */
public class ConnectionException extends Exception {

    /**
     * Keeps the cause so the underlying failure stays in the stack trace.
     */
    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
