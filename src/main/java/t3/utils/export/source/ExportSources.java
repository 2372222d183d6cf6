package t3.utils.export.source;

import app.utils.connman.ConnectionHandle;
import t3.utils.model.CollectionItem;
import t3.utils.model.CollectionNode;
import t3.utils.tree.DbRef;

/**
 * Export sources of connection tree nodes: a connection is a server source, a database a
 * database source, a collection a collection source; the tree holds no index, placeholder,
 * function, user or role nodes.
 */
public final class ExportSources {

    private ExportSources() {
    }

    /**
     * The source of a tree node, or null for a node that is none.
     */
    public static ExportSource fromNode(Object node) {
        // Checked first; a connection becomes a whole-server source.
        if (node instanceof ConnectionHandle connection) {
            return new ScriptSource(connection.getId());
        }
        // Any node other than a connection or a collection node yields null.
        return node instanceof CollectionNode collectionNode ? toExportSource(collectionNode) : null;
    }

    public static ExportSource toExportSource(CollectionNode node) {
        if (node instanceof CollectionItem item) {
            return new CollectionExportSource(item.getCollection().getId(), item.getDatabaseName(), item.getName());
        }
        if (node instanceof DbRef db) {
            return new DatabaseExportSource(db.getConnection().getId(), db.getName());
        }
        // A collection node that is neither a collection item nor a database yields null, so
        // callers must handle null.
        return null;
    }

    public static boolean isIndex(CollectionNode node) {
        // These kinds never occur in the tree, so each of these tests answers false.
        return false;
    }

    public static boolean isPlaceholder(CollectionNode node) {
        return false;
    }

    public static boolean isFunction(CollectionNode node) {
        return false;
    }

    public static boolean isUser(CollectionNode node) {
        return false;
    }

    public static boolean isRole(CollectionNode node) {
        return false;
    }
}
