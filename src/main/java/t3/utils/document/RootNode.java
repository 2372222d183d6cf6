package t3.utils.document;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import t3.utils.Visitor;

/**
 * The root of one document's tree. Its value is a list whose first item is the document's
 * ObjectNode; the document's fields hang below the root itself, so their paths begin with the
 * field names ("a.b"), and every node of the tree has this root as its root document.
 */
public class RootNode extends ContainerNode {
    private final Map metaData = new LinkedHashMap();

    /**
     * A root is its own root; its value is an empty list until setContents.
     */
    public RootNode() {
        super(null, "", FieldType.DOCUMENT);
        root = this;
    }

    /**
     * Holds the contents as the first item; an ObjectNode's fields become this root's children.
     */
    public void setContents(DocumentNode contents) {
        // Replaces any earlier contents with a one-item list.
        List items = new ArrayList();
        items.add(contents);
        value = items;
        // The contents node is not a child of the root; only its fields are reparented.
        contents.root = this;
        for (DocumentNode field : (List<DocumentNode>) getChildren()) {
            field.setParent(this);
        }
        // Marks every descendant with this root, after the fields are reparented.
        for (DocumentNode node : (List<DocumentNode>) getDescendants()) {
            node.root = this;
        }
    }

    /**
     * The fields of the document held as the first item.
     */
    @Override
    public List getChildren() {
        List items = (List) value;
        // With no contents, or contents other than an ObjectNode, a fresh empty list is returned,
        // so adding to it changes nothing.
        if (items.isEmpty() || !(items.get(0) instanceof ObjectNode)) {
            return new ArrayList();
        }
        return ((ObjectNode) items.get(0)).getFields();
    }

    public boolean canReplace(DocumentNode oldValue, DocumentNode newValue) {
        return true;
    }

    public boolean canAdd(DocumentNode value) {
        return true;
    }

    public boolean canRename(String newName) {
        return true;
    }

    /**
     * The value of the first item (for a document, the list of its fields); null when empty.
     */
    public Object getFirstItemValue() {
        // For an ObjectNode this is its live field list.
        List items = (List) value;
        return items.isEmpty() ? null : ((DocumentNode) items.get(0)).getValue();
    }

    /**
     * Data kept about the whole document by its viewer.
     */
    public Map getRootMetaData() {
        return metaData;
    }

    /**
     * The visitor gets the contents node, not the root; null when there are no contents.
     */
    public Object visitValue(Visitor visitor) {
        List items = (List) value;
        return items.isEmpty() ? null : visitor.visit((DocumentNode) items.get(0));
    }

    /**
     * The path of the root itself: empty, as paths begin below it.
     */
    public String getRootPath() {
        return "";
    }
}
