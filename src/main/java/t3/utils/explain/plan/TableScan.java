package t3.utils.explain.plan;

import org.bson.Document;

/**
 * A collection scan stage, read forward or backward.
 */
public class TableScan extends StageOperation {
    public TableScan(Document document) {
        super(document);
    }

    public boolean isForward() {
        // A missing direction counts as forward; only "backward" reads backward.
        return !"backward".equals(toDocument().getString("direction"));
    }
}
