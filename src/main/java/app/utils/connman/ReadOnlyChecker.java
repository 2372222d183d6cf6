package app.utils.connman;

/**
 * Tells which stored connections the connection list shows as read-only.
 */
public interface ReadOnlyChecker {
    /**
     * Answers for one stored connection at a time.
     */
    boolean isReadOnly(ConnectionEntry connection);
}
