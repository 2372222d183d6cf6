package t3.utils.explain.diagram.shapes;

import t3.utils.explain.diagram.Diagram;

/**
 * Base of the shapes that show a line of text they keep themselves.
 */
public abstract class LabelShape extends Diagram {
    /**
     * Keeps only the parent; text and drawing belong to subclasses.
     */
    protected LabelShape(Diagram parent) {
        super(parent);
    }
}
