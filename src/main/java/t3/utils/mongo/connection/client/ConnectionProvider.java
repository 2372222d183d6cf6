package t3.utils.mongo.connection.client;

import app.utils.connman.ConnectionHandle;

/**
 * Gives the MongoDB connection a view works on.
 */
public interface ConnectionProvider {
    ConnectionHandle getConnection();
}
