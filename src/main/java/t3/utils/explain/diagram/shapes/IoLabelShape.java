package t3.utils.explain.diagram.shapes;

import t3.utils.explain.IoTarget;
import t3.utils.explain.diagram.Diagram;

/**
 * Base of the shapes that show the collection or index a step reads; what its factories make
 * becomes its content.
 */
public abstract class IoLabelShape extends Diagram {
    private IoTarget ioTarget;

    protected IoLabelShape(Diagram parent) {
        super(parent);
    }

    public void setIoTarget(IoTarget ioTarget) {
        this.ioTarget = ioTarget;
    }

    public IoTarget getIoTarget() {
        return ioTarget;
    }

    /**
     * Factory-made shapes become children, drawn after this label in its coordinates.
     */
    @Override
    protected void created(Diagram child) {
        add(child);
    }
}
