package app.utils.connman;

/**
 * An open connection to a database server (Connection is this interface).
 */
public interface ServerConnection {
    void close();
}
