/*
 * Exports the file entries of one GridFS bucket. The bucket name is kept as the collection name
 * and is expanded to its files collection only when reading.
 */
package t3.utils.export.source;

import java.util.UUID;

import org.bson.Document;

import app.utils.connman.ConnectionHandle;

/**
 * A GridFS bucket of a database; its file entries ({@code <bucket>.files}) are exported.
 */
public class GridFSBucket extends ExportSource {

    public GridFSBucket(UUID connectionId, String databaseName, String bucketName) {
        super(connectionId, databaseName, bucketName);
    }

    @Override
    public Iterable<Document> read(ConnectionHandle connection, boolean noCursorTimeout) {
        // Bucket "fs" is read from the collection "fs.files" with a find that has no filter.
        return connection.getDatabase(getDatabaseName()).getCollection(getCollectionName() + ".files").find()
                .noCursorTimeout(noCursorTimeout);
    }

    @Override
    public String getSourceType() {
        return "GridFS bucket";
    }

    @Override
    public boolean hasTableScan() {
        // Reports table scan support like the collection source, since the read is a find on one
        // collection.
        return true;
    }
}
