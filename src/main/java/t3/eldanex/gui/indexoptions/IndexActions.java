package t3.eldanex.gui.indexoptions;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.eclipse.swt.widgets.Shell;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;

import t3.utils.BsonUtils;
import t3.utils.export.ClipboardUtils;
import t3.utils.gui.dialogs.MessageDialogs;

/**
 * The Index menu's Copy, Drop, Hide and Unhide on the selected indexes of a collection.
 */
public final class IndexActions {

    private IndexActions() {
    }

    /**
     * Puts the createIndexes command that makes the indexes again on the clipboard, and returns it.
     */
    public static String copy(MongoCollection<Document> collection, List<Document> indexes) {
        List<Document> specs = new ArrayList<>();
        for (Document index : indexes) {
            // Each spec is copied, so the caller's documents keep v and ns.
            Document spec = new Document(index);
            // v and ns come with the listed indexes and are left out of the copied specs.
            spec.remove("v");
            spec.remove("ns");
            specs.add(spec);
        }
        String text = BsonUtils.toJson(new Document("createIndexes", collection.getNamespace().getCollectionName()).append("indexes", specs));
        ClipboardUtils.instance().setText(text);
        return text;
    }

    /**
     * Drops the named indexes once the user confirms.
     *
     * @return whether they were dropped
     */
    public static boolean drop(Shell shell, MongoCollection<Document> collection, List<String> indexNames) {
        // For example, one name gives "the index a_1" and two give "2 indexes (a_1, b_1)".
        String what = indexNames.size() == 1 ? "the index " + indexNames.get(0) : indexNames.size() + " indexes (" + String.join(", ", indexNames) + ")";
        if (!MessageDialogs.confirmOkCancel(shell, indexNames.size() == 1 ? "Drop Index" : "Drop Indexes",
                "Drop " + what + " of " + collection.getNamespace().getFullName() + "?")) {
            return false;
        }
        // Dropped one at a time. If one fails, the earlier ones stay dropped and the exception
        // propagates.
        for (String name : indexNames) {
            collection.dropIndex(name);
        }
        return true;
    }

    /**
     * Hides the index from the query planner, or shows it again.
     */
    public static void setHidden(MongoDatabase database, String collectionName, String indexName, boolean hidden) {
        // collMod changes the index in place, without building it again.
        database.runCommand(new Document("collMod", collectionName).append("index", new Document("name", indexName).append("hidden", hidden)));
    }
}
