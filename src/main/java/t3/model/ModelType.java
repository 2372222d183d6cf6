package t3.model;

/**
 * The kinds of stored connection a connection manager lists.
 */
public enum ModelType {
    /**
     * These two are the only kinds a manager lists.
     */
    MONGODB_CONNECTION,
    SQL_CONNECTION
}
