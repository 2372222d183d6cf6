package t3.utils.export.target;

import java.nio.file.Path;

import t3.utils.export.dialog.ExportItem;

/**
 * Where an export unit writes: a file or folder, or a collection.
 */
public abstract class OutputTarget {

    public abstract String getDisplayText();

    public Path getPath() {
        // Collection targets keep this null, so hasPath and isCollection tell the two kinds apart.
        return null;
    }

    public boolean hasPath() {
        return getPath() != null;
    }

    /**
     * Targets are never linked to another unit's target here.
     */
    public boolean isLinked() {
        return false;
    }

    public ExportItem getLinkedItem() {
        return null;
    }

    /**
     * The target collection, or null for a file.
     */
    public ExportTarget getCollection() {
        return null;
    }

    public boolean isCollection() {
        // True only for targets that override getCollection, as ExportTarget does.
        return getCollection() != null;
    }

    public ExportTarget getCollectionTarget() {
        return getCollection();
    }
}
