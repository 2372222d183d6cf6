/*
 * Describes a collection as an export destination by an id, a database name and a collection name,
 * and answers as its own collection target in the OutputTarget checks.
 */
package t3.utils.export.target;

import java.util.UUID;

/**
 * A collection that an export writes into: connection id, database (the tree's ref key) and
 * collection name.
 */
public class ExportTarget extends OutputTarget implements ExportSelection {
    private final UUID collectionId;
    private final String refKey;
    private final String name;

    public ExportTarget(UUID collectionId, String refKey, String name) {
        this.collectionId = collectionId;
        this.refKey = refKey;
        this.name = name;
    }

    @Override
    public UUID getCollectionId() {
        return collectionId;
    }

    /**
     * Returns the same id field as getCollectionId.
     */
    public UUID getConnectionId() {
        return collectionId;
    }

    public String getDatabaseName() {
        return refKey;
    }

    public String getCollectionName() {
        return name;
    }

    @Override
    public ExportTarget getCollection() {
        // Returning itself makes isCollection true and getCollectionTarget yield this target.
        return this;
    }

    @Override
    public String getDisplayText() {
        // Shows the database and collection joined by a dot, e.g. shop.orders.
        return refKey + "." + name;
    }
}
