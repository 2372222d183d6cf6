package t3.model;

/**
 * The kinds of stored connection a connection manager lists (t3.model.ConnectionType is this
 * enum).
 */
public enum ModelType {
    MONGODB_CONNECTION,
    SQL_CONNECTION
}
