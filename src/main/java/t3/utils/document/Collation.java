package t3.utils.document;

import org.bson.Document;

/**
 * A collation as its document, e.g. {locale: "en", strength: 2}: the collation option of an index.
 */
public class Collation {

    private final Document value;

    /**
     * Holds the document as given; its options are not checked.
     */
    public Collation(Document value) {
        this.value = value;
    }

    public Document getValue() {
        return value;
    }
}
