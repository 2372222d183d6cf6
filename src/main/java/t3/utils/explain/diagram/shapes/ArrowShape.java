package t3.utils.explain.diagram.shapes;

import t3.utils.explain.diagram.Diagram;

/**
 * Base of the shapes that connect other shapes.
 */
public abstract class ArrowShape extends Diagram {
    /**
     * Only passes the parent on; subclasses route and draw.
     */
    protected ArrowShape(Diagram parent) {
        super(parent);
    }
}
