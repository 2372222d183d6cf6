/*
 * Exports every collection of one database as a single document stream. It has no collection name
 * of its own, so its label is the database name.
 */
package t3.utils.export.source;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.UUID;

import org.bson.Document;

import app.utils.connman.ConnectionHandle;

/**
 * A whole database; file formats write its collections one after another.
 */
public class DatabaseExportSource extends ExportSource {

    public DatabaseExportSource(UUID connectionId, String databaseName) {
        super(connectionId, databaseName, null);
    }

    @Override
    public Iterable<Document> read(ConnectionHandle connection, boolean noCursorTimeout) {
        // Lists.transform is a lazy view, so each collection's cursor is created only when
        // iteration reaches that collection. Iterables.concat then chains the collections in the
        // order their names are listed.
        return Iterables.concat(Lists.transform(connection.listCollectionNames(getDatabaseName(), true),
                name -> new CollectionExportSource(getConnectionId(), getDatabaseName(), name).read(connection, noCursorTimeout)));
    }

    @Override
    public String getSourceType() {
        return "Database";
    }

    @Override
    public boolean isSingleSource() {
        // Reports that several collections are behind this source rather than one.
        return false;
    }
}
