package app.utils.connman;

/**
 * What a connection manager is opened for.
 */
public enum ConnectionOperation {
    /**
     * The only value, so callers have no operation to tell apart.
     */
    OTHER
}
