/*
 * Wraps documents already held in memory as an export source, so an export returns the given list
 * instead of querying the server, reports its field set as fixed and shows the count in its label.
 */
package t3.utils.export.source;

import java.util.List;
import java.util.UUID;

import org.bson.Document;

import app.utils.connman.ConnectionHandle;

/**
 * The documents selected in a documents view, as they were read.
 */
public class SelectedDocumentsSource extends ExportSource {
    private final List<Document> documents;

    public SelectedDocumentsSource(UUID connectionId, String databaseName, String collectionName, List<Document> documents) {
        super(connectionId, databaseName, collectionName);
        this.documents = documents;
    }

    @Override
    public Iterable<Document> read(ConnectionHandle connection, boolean noCursorTimeout) {
        // The connection and cursor-timeout flag go unused; the list stored by the constructor is
        // returned as it is, so each call yields the same documents.
        return documents;
    }

    @Override
    public String getSourceType() {
        return "Selected documents";
    }

    @Override
    public String getLabel() {
        // The base label gets the list size appended, e.g. three documents add " (3 selected)".
        return super.getLabel() + " (" + documents.size() + " selected)";
    }

    @Override
    public boolean hasFixedFields() {
        return true;
    }
}
