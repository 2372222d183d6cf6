package t3.utils.connman.registry;

import java.util.function.Supplier;

import t3.resources.KindSpec;

/**
 * Makes new stored connections of one kind of a registry.
 */
public class ConnectionFactory {
    /**
     * Holds the registry, kind and supplier exactly as given; nothing here checks them for null.
     */
    private final ConnectionRegistryImpl registry;
    private final KindSpec kind;
    private final Supplier<?> supplier;

    public ConnectionFactory(ConnectionRegistryImpl registry, KindSpec kind, Supplier<?> supplier) {
        this.registry = registry;
        this.kind = kind;
        this.supplier = supplier;
    }
}
