package t3.utils.explain.diagram.shapes;

import t3.utils.explain.diagram.Diagram;

/**
 * Base of the shapes that place other shapes and draw nothing themselves.
 */
public abstract class LayoutShape extends Diagram {
    /**
     * Factories here attach nothing; subclasses add what they place.
     */
    protected LayoutShape(Diagram parent) {
        super(parent);
    }
}
