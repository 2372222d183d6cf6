package t3.utils.explain.diagram.shapes;

import t3.utils.explain.diagram.Diagram;

/**
 * Base of the shape that stands for the whole request, with its total duration (negative when
 * unknown); what its factories make becomes its content.
 */
public abstract class RequestShape extends Diagram {
    /**
     * -1 until set, meaning unknown.
     */
    private long totalDurationMillis = -1;

    protected RequestShape(Diagram parent) {
        super(parent);
    }

    public long getTotalDurationMillis() {
        return totalDurationMillis;
    }

    public void setTotalDurationMillis(long totalDurationMillis) {
        this.totalDurationMillis = totalDurationMillis;
    }

    /**
     * Factory-made shapes become children, drawn inside the request box.
     */
    @Override
    protected void created(Diagram child) {
        add(child);
    }
}
