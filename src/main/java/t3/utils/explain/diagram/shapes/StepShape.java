package t3.utils.explain.diagram.shapes;

import t3.utils.explain.PlanStep;
import t3.utils.explain.diagram.Diagram;

/**
 * Base of the shapes that show one plan step; what its factories make becomes its content.
 */
public abstract class StepShape extends Diagram {
    private PlanStep step;

    protected StepShape(Diagram parent) {
        super(parent);
    }

    public void setStep(PlanStep step) {
        this.step = step;
    }

    public PlanStep getStep() {
        return step;
    }

    /**
     * Factory-made shapes become children, drawn after the step box in its coordinates.
     */
    @Override
    protected void created(Diagram child) {
        add(child);
    }
}
