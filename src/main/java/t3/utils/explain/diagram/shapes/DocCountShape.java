package t3.utils.explain.diagram.shapes;

import java.util.Locale;

import t3.utils.explain.diagram.Diagram;

/**
 * Base of the shapes that show a document count, with thousands separators.
 */
public abstract class DocCountShape extends Diagram {
    private long docCount;

    protected DocCountShape(Diagram parent) {
        super(parent);
    }

    public void setDocCount(long docCount) {
        this.docCount = docCount;
    }

    public String getText() {
        // Locale.ROOT keeps the separator a comma everywhere: 1234567 shows as "1,234,567".
        return String.format(Locale.ROOT, "%,d", docCount);
    }
}
