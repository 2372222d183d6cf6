package t3.utils.export.target;

import java.util.UUID;

/**
 * A plain collection picked in the tree (not a collection ref); it serves as a target alike.
 */
public class ExportCollectionSelection extends ExportTarget {

    public ExportCollectionSelection(UUID collectionId, String refKey, String name) {
        // Holds the same connection id, database and name as any collection target.
        super(collectionId, refKey, name);
    }
}
