/*
 * Exports a whole server by chaining a database source for each database of the connection. Each
 * database source in turn chains its collections, so documents arrive database by database.
 */
package t3.utils.export.source;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.UUID;

import org.bson.Document;

import app.utils.connman.ConnectionHandle;

/**
 * A whole server: every database of a connection.
 */
public class ScriptSource extends ExportSource {

    public ScriptSource(UUID connectionId) {
        super(connectionId, null, null);
    }

    @Override
    public Iterable<Document> read(ConnectionHandle connection, boolean noCursorTimeout) {
        // Each database's read is built lazily, only when iteration reaches it, through Guava's
        // transform and concat views.
        return Iterables.concat(Lists.transform(connection.listDatabaseNames(),
                name -> new DatabaseExportSource(getConnectionId(), name).read(connection, noCursorTimeout)));
    }

    @Override
    public String getSourceType() {
        return "Server";
    }

    @Override
    public boolean isSingleSource() {
        // Reports that many collections are behind this source rather than one.
        return false;
    }
}
