package t3.model.tree.nodes;

import java.util.UUID;

/**
 * A node of the connection tree, naming the stored item it shows by its id.
 */
public interface RefreshableView {
    /**
     * The id of the stored item, not of the node.
     */
    UUID getId();
}
