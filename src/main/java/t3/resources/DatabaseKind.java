package t3.resources;

/**
 * The kinds of stored resource a registry makes.
 */
public enum DatabaseKind {
    /**
     * The only kind of resource a registry makes.
     */
    SQL_CONNECTION
}
