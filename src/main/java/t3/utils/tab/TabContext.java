package t3.utils.tab;

import java.util.UUID;

import org.bson.Document;
import org.eclipse.swt.custom.CTabFolder;

import com.mongodb.client.MongoCollection;

/**
 * Where a tab opens: the main window's tab folder, and the collection it works on with the id
 * of that collection's stored connection.
 */
public class TabContext {

    private final CTabFolder folder;
    /**
     * Saved with each tab so that restore can find the connection again.
     */
    private final UUID connectionId;
    private final MongoCollection<Document> collection;

    public TabContext(CTabFolder folder, UUID connectionId, MongoCollection<Document> collection) {
        this.folder = folder;
        this.connectionId = connectionId;
        this.collection = collection;
    }

    public CTabFolder getFolder() {
        return folder;
    }

    public UUID getConnectionId() {
        return connectionId;
    }

    public MongoCollection<Document> getCollection() {
        return collection;
    }
}
