package t3.utils.explain;

import t3.utils.explain.plan.StageOperation;

/**
 * The text diagram's name for a {@link PlanNode}, with its getters under the names that diagram
 * uses.
 */
public class PlanStep extends PlanNode {
    public long getDocsExamined() {
        return getDocumentsExamined();
    }

    /**
     * Null passes through. A plain TableAccess that is not an IoTarget throws ClassCastException
     * here.
     */
    public IoTarget getIoTarget() {
        return (IoTarget) getTableAccess();
    }

    public long getDurationMillis() {
        return getDuration();
    }

    public StageOperation getPlanNode() {
        return getOperation();
    }
}
