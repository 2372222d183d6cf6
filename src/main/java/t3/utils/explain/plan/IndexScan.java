package t3.utils.explain.plan;

import org.bson.Document;

/**
 * An index scan stage, walking the index keys in ascending or descending order.
 */
public class IndexScan extends StageOperation {
    public IndexScan(Document document) {
        super(document);
    }

    public boolean isAscending() {
        // Any value other than "backward", a missing one included, counts as ascending.
        return !"backward".equals(toDocument().getString("direction"));
    }
}
