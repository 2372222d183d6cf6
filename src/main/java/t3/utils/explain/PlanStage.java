package t3.utils.explain;

import java.util.List;

/**
 * The text diagram's name for a {@link QueryPlan}: steps are its stages and sub-stages its
 * children. The explain parser builds only these, so every child and stage has this type.
 */
public class PlanStage extends QueryPlan {
    /**
     * The raw cast returns the same list, so additions show in QueryPlan too. It holds only while
     * every child is a PlanStage.
     */
    @SuppressWarnings("unchecked")
    public List<PlanStage> getSubStages() {
        return (List) getChildren();
    }

    @SuppressWarnings("unchecked")
    public Iterable<PlanStep> getSteps() {
        return (List) getStages();
    }

    public long getDocCount() {
        return getDocumentCount();
    }

    /**
     * Appends, so steps must be added in the order data leaves them.
     */
    public void addStep(PlanStep step) {
        getStages().add(step);
    }

    public void addSubStage(PlanStage stage) {
        getChildren().add(stage);
    }
}
