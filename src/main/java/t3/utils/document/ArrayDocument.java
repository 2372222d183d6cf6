package t3.utils.document;

import java.util.ArrayList;
import java.util.List;

public class ArrayDocument extends RootNode {

    public ArrayDocument(ObjectNode node) {

        super();
        this.type = FieldType.ARRAY_DOCUMENT;
        // This class's own setContents ignores its argument, so the contents must be set through
        // super.
        super.setContents(node);

        linkDescendants(node);
    }

    /**
     * Ignored; the contents are set once by the constructor.
     *
     * @param contents
     */
    @Override
    public void setContents(DocumentNode contents) {
    }

    /**
     * @param oldValue the old value
     * @param newValue the new value
     * @return always false
     */
    @Override
    public boolean canReplace(DocumentNode oldValue, DocumentNode newValue) {
        return false;
    }

    /**
     * @param value
     * @return false because we can't add fields here.
     */
    @Override
    public boolean canAdd(DocumentNode value) {
        return false;
    }

    @Override
    public boolean canRename(String newName) {
        return false;
    }


    /**
     * accesses the item field in an array document
     */
    public ObjectNode getFirstItem() {
        // Expects value to be a non-empty ArrayList whose first element is an ObjectNode;
        // otherwise the cast or get throws.
        ArrayList array = (ArrayList) value;
        return (ObjectNode) array.get(0);
    }

    /**
     * establish the root node for the whole descendant tree
     */
    private void linkDescendants(ObjectNode node) {

        // Breadth-first walk that gives this root to every node below node. The node passed in is
        // not itself linked, and parents are left unchanged.
        List<DocumentNode> unlinked = new ArrayList();

        for (DocumentNode docNode : (List<DocumentNode>) node.getFields()) {
            unlinked.add(docNode);
        }
        while (!unlinked.isEmpty()) {
            DocumentNode linkNode = unlinked.remove(0);
            linkNode.root = this;

            if (linkNode instanceof ObjectNode) {
                for (DocumentNode docNode : (List<DocumentNode>) ((ObjectNode) linkNode).getFields()) {
                    unlinked.add(docNode);
                }
            } else if (linkNode instanceof ContainerNode) {
                for (DocumentNode docNode : (List<DocumentNode>) ((ContainerNode) linkNode).getChildren()) {
                    unlinked.add(docNode);
                }
            }
        }
    }


}
