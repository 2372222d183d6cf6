package t3.utils.explain.plan;

import org.bson.Document;

/**
 * The text diagram's name for a {@link TableScan}.
 */
public class CollectionScanNode extends TableScan {
    /**
     * Adds nothing; the direction comes from TableScan.isForward.
     */
    public CollectionScanNode(Document document) {
        super(document);
    }
}
