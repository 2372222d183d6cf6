package t3.utils.document;

import java.util.ArrayList;
import java.util.List;

/**
 * The node of a whole document, as a RootNode holds it: its value is the list of its field nodes.
 */
public class ObjectNode extends DocumentNode {

    public ObjectNode(String name) {
        // The value is the live field list that getFields and getChildren return.
        super(name, FieldType.OBJECT, new ArrayList());
    }

    public List getFields() {
        return (List) value;
    }

    /**
     * First field with exactly this name, or null.
     */
    public DocumentNode getField(String name) {
        for (DocumentNode field : (List<DocumentNode>) getFields()) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    @Override
    public List getChildren() {
        return getFields();
    }

    /**
     * The parent is set before adding, as in ContainerNode.addChild.
     */
    public void addField(DocumentNode field) {
        field.setParent(this);
        getFields().add(field);
    }
}
