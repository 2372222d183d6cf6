package t3.eldanex.gui.history;

import java.util.UUID;

import app.utils.connman.ConnectionManager;

/**
 * Where a history entry was made.
 */
public enum HistorySource {
    COLLECTION_VIEW;

    /**
     * Whether the connection is not among the stored connections (a connection made for the
     * moment), so entries keep no reference to it.
     */
    public static boolean isTransientConnection(UUID connectionId) {
        // An id the connection manager does not find counts as transient.
        return ConnectionManager.getInstance().findItem(connectionId) == null;
    }
}
