package t3.utils.connman.registry;

/**
 * The registry of a connection manager's kinds of stored connection.
 */
public interface ConnectionRegistry {
}
