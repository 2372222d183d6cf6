package t3.utils.explain.plan;

import org.bson.Document;

/**
 * The text diagram's name for an {@link IndexScan}; forward means ascending.
 */
public class IndexScanNode extends IndexScan {
    public IndexScanNode(Document document) {
        super(document);
    }

    public boolean isForward() {
        // Same answer as isAscending, under the text diagram's name.
        return isAscending();
    }
}
