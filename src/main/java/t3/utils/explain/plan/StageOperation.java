package t3.utils.explain.plan;

import org.bson.Document;

/**
 * One stage of an explain answer as the server wrote it, without the stages it reads from.
 */
public class StageOperation {
    private final Document document;

    public StageOperation(Document document) {
        this.document = document;
    }

    /**
     * Returns the stored document itself, not a copy.
     */
    public Document toDocument() {
        return document;
    }
}
