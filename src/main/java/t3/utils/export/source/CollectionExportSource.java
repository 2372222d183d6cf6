/*
 * Exports every document of one collection through a plain find. It also offers null-safe checks
 * that compare the connection id, database and collection name with tree item identities.
 */
package t3.utils.export.source;

import java.util.Objects;
import java.util.UUID;

import org.bson.Document;

import app.utils.connman.ConnectionHandle;

/**
 * A whole collection of a connection.
 */
public class CollectionExportSource extends ExportSource {

    public CollectionExportSource(UUID connectionId, String databaseName, String collectionName) {
        super(connectionId, databaseName, collectionName);
    }

    @Override
    public Iterable<Document> read(ConnectionHandle connection, boolean noCursorTimeout) {
        return connection.getDatabase(getDatabaseName()).getCollection(getCollectionName()).find().noCursorTimeout(noCursorTimeout);
    }

    @Override
    public String getSourceType() {
        return "Collection";
    }

    @Override
    public boolean hasTableScan() {
        return true;
    }

    public boolean isSameCollection(UUID connectionId, String databaseName, String collectionName) {
        // Objects.equals lets each part match on null as well, for example a null connection id
        // against a null argument.
        return Objects.equals(getConnectionId(), connectionId) && Objects.equals(getDatabaseName(), databaseName)
                && Objects.equals(getCollectionName(), collectionName);
    }

    /**
     * Tree items name a collection by connection id, database (the ref key) and name.
     */
    public boolean matches(UUID collectionId, String refKey, String name) {
        // Delegates directly, passing the tree's ref key as the database name.
        return isSameCollection(collectionId, refKey, name);
    }
}
