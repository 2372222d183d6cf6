package t3.utils.connman.registry;

/**
 * A registry held in memory.
 */
public class ConnectionRegistryImpl implements ConnectionRegistry {
}
