package app.utils.connman;

/**
 * An open connection to a database server.
 */
public interface ServerConnection {
    void close();
}
