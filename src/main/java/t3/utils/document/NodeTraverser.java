package t3.utils.document;

import com.google.common.graph.Traverser;

import java.util.List;

/**
 * Walks a document tree, given by its root, through the nodes' children.
 */
public class NodeTraverser {
    private final DocumentNode root;

    /**
     * The root is kept; traversal starts from the node passed in.
     */
    public NodeTraverser(DocumentNode root) {
        this.root = root;
    }

    /**
     * The node and its descendants, each parent before its children.
     */
    public Iterable preOrderTraversal(DocumentNode node) {
        // Guava's tree traversal expects no node to be reached twice; children come from
        // getChildren, so a RootNode gives its document's fields.
        return Traverser.forTree((DocumentNode parent) -> (List<DocumentNode>) parent.getChildren()).depthFirstPreOrder(node);
    }
}
