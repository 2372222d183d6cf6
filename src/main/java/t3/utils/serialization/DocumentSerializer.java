package t3.utils.serialization;

import org.bson.Document;

import t3.utils.BsonUtils;
import t3.utils.document.DocumentNode;
import t3.utils.document.NodeBuilder;
import t3.utils.document.RootNode;

/**
 * Writes a document node as JSON text: a root as its document, any other node as a document of
 * its one field.
 */
public class DocumentSerializer {

    public String serialize(DocumentNode node) {
        if (node instanceof RootNode) {
            // A root's value is a whole Document, so it is written without a wrapper.
            return BsonUtils.toJson((Document) NodeBuilder.toValue(node));
        }
        // Any other node becomes a one-field document, e.g. field "a" holding 1 is written as the
        // document {"a": 1}.
        return BsonUtils.toJson(new Document(node.getName(), NodeBuilder.toValue(node)));
    }
}
