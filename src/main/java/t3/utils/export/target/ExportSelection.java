package t3.utils.export.target;

import java.util.UUID;

/**
 * A collection picked in the connection tree, named by its connection's id.
 */
public interface ExportSelection {

    /**
     * Despite the name, this is the connection's id; ExportTarget returns it for both getters.
     */
    UUID getCollectionId();
}
