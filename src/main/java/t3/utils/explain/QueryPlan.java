package t3.utils.explain;

import java.util.ArrayList;
import java.util.List;

/**
 * One chain of plan stages run one after another, with the child plans that feed its last stage
 * and the number of documents the chain hands on. The text diagram reads the same object as a
 * {@link PlanStage}.
 */
public class QueryPlan {
    /**
     * Both lists are handed out live and filled by callers, such as PlanStage.
     */
    private final List<QueryPlan> children = new ArrayList<>();
    private final List<PlanNode> stages = new ArrayList<>();
    /** Documents the first stage hands on; negative when unknown. */
    private long documentCount = -1;

    /**
     * Stages in the order data leaves them: the first hands documents on, the last reads first.
     */
    public List<PlanNode> getStages() {
        // The live list, not a copy.
        return stages;
    }

    public List<QueryPlan> getChildren() {
        return children;
    }

    public long getDocumentCount() {
        return documentCount;
    }

    public void setDocumentCount(long documentCount) {
        this.documentCount = documentCount;
    }
}
