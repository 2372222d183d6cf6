/*
 * Converts a driver Document into a tree of nodes and back. fromDocument builds each field
 * recursively with build, which picks the node kind from typeOf. Maps become containers with named
 * children, lists become containers whose children are named "0", "1" and so on, and anything else
 * becomes a leaf holding the raw value. The fields first go into an unnamed ObjectNode, which
 * RootNode.setContents then moves under the root. toValue walks a tree the other way, rebuilding
 * Documents and Lists in child order.
 */
package t3.utils.document;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.bson.BsonRegularExpression;
import org.bson.BsonTimestamp;
import org.bson.BsonUndefined;
import org.bson.Document;
import org.bson.types.Binary;
import org.bson.types.Code;
import org.bson.types.CodeWithScope;
import org.bson.types.ObjectId;
import org.bson.types.Symbol;

import t3.utils.ValueUtils;

/**
 * Builds the node tree of a MongoDB document (a RootNode over the document's ObjectNode, embedded
 * documents and arrays as ContainerNodes, values as leaf nodes), and turns nodes back into values.
 */
public final class NodeBuilder {

    /**
     * Only static methods, so no instances are made.
     */
    private NodeBuilder() {
    }

    /**
     * Field order follows the document's entry order. addField makes the ObjectNode each field's
     * parent, and setContents then replaces that parent with the root.
     */
    public static RootNode fromDocument(Document document) {
        ObjectNode object = new ObjectNode("");
        for (Map.Entry<String, Object> entry : document.entrySet()) {
            object.addField(build(entry.getKey(), entry.getValue()));
        }
        RootNode root = new RootNode();
        root.setContents(object);
        return root;
    }

    private static DocumentNode build(String name, Object value) {
        FieldType type = typeOf(value);
        if (type == FieldType.DOCUMENT) {
            // Nodes start with no parent; addChild sets it when the node is attached to its
            // container.
            ContainerNode node = new ContainerNode(null, name, type);
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                node.addChild(build(entry.getKey(), entry.getValue()));
            }
            return node;
        }
        if (type == FieldType.ARRAY) {
            ContainerNode node = new ContainerNode(null, name, type);
            // Array items get their index as name, so ["x", "y"] yields child "0" holding "x" and
            // child "1" holding "y".
            int index = 0;
            for (Object item : (List) value) {
                node.addChild(build(Integer.toString(index++), item));
            }
            return node;
        }
        return new DocumentNode(name, type, value);
    }

    /**
     * The field type of a value as the MongoDB driver decodes it.
     */
    public static FieldType typeOf(Object value) {
        // Order matters here: CodeWithScope is a subclass of Code, so it must be tested first or
        // it would come out as CODE. A Document is a Map and so types as DOCUMENT, and anything
        // unmatched is UNKNOWN.
        if (value == null) {
            return FieldType.NULL;
        } else if (value instanceof String) {
            return FieldType.STRING;
        } else if (value instanceof Boolean) {
            return FieldType.BOOLEAN;
        } else if (value instanceof Number) {
            return ValueUtils.fieldTypeOf(((Number) value).getClass());
        } else if (value instanceof Date) {
            return FieldType.DATE;
        } else if (value instanceof ObjectId) {
            return FieldType.OBJECT_ID;
        } else if (value instanceof BsonRegularExpression || value instanceof Pattern) {
            return FieldType.REGEX;
        } else if (value instanceof Symbol) {
            return FieldType.SYMBOL;
        } else if (value instanceof BsonTimestamp) {
            return FieldType.TIMESTAMP;
        } else if (value instanceof Binary || value instanceof byte[]) {
            return FieldType.BINARY;
        } else if (value instanceof CodeWithScope) {
            return FieldType.CODE_WITH_SCOPE;
        } else if (value instanceof Code) {
            return FieldType.CODE;
        } else if (value instanceof BsonUndefined) {
            return FieldType.UNDEFINED;
        } else if (value instanceof Map) {
            return FieldType.DOCUMENT;
        } else if (value instanceof List) {
            return FieldType.ARRAY;
        }
        return FieldType.UNKNOWN;
    }

    /**
     * The node as a value: a Document for a root or embedded document, a List for an array, the
     * leaf's own value otherwise.
     */
    public static Object toValue(DocumentNode node) {
        // A RootNode is a DOCUMENT container, so it rebuilds as a Document from its fields.
        // ARRAY_DOCUMENT containers also become Documents keyed by child name; only ARRAY
        // containers fall through to the list case.
        if (node instanceof ObjectNode || (node instanceof ContainerNode && node.getType() != FieldType.ARRAY)) {
            Document document = new Document();
            for (DocumentNode child : (List<DocumentNode>) node.getChildren()) {
                document.append(child.getName(), toValue(child));
            }
            return document;
        }
        if (node instanceof ContainerNode) {
            // An array's children are listed in order, and their index names are dropped.
            List list = new ArrayList();
            for (DocumentNode child : (List<DocumentNode>) node.getChildren()) {
                list.add(toValue(child));
            }
            return list;
        }
        // Any other node returns its getValue unchanged.
        return node.getValue();
    }
}
