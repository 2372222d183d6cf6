package app.utils.connman;

/**
 * Follows the steps of a connection being opened.
 */
public interface ConnectionProgressListener {
    void beginTask(String name);

    void subTask(String name);

    void done();

    void succeeded(String message);

    /**
     * An attempt ends in succeeded with a message or in failed with the error.
     */
    void failed(ConnectionException error);
}
