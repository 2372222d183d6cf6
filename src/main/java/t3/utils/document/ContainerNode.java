package t3.utils.document;

import java.util.ArrayList;
import java.util.List;

/**
 * A node whose value is the list of its child nodes: an embedded document, or an array whose
 * children are named by their index.
 */
public class ContainerNode extends DocumentNode {

    public ContainerNode(DocumentNode parent, String name, FieldType type) {
        // The value is the child list itself, so getChildren returns the live list.
        super(parent, name, type, new ArrayList());
    }

    @Override
    public List getChildren() {
        return (List) value;
    }

    @Override
    public DocumentNode getChild(String name) {
        // First child with exactly this name, or null.
        for (DocumentNode child : (List<DocumentNode>) getChildren()) {
            if (child.getName().equals(name)) {
                return child;
            }
        }
        return null;
    }

    @Override
    public int getChildCount() {
        return getChildren().size();
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    /**
     * The parent is set before adding, so a listed child always points back here.
     */
    public void addChild(DocumentNode child) {
        child.setParent(this);
        getChildren().add(child);
    }
}
