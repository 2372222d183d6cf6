package t3.utils.explain.plan.steps.targets;

import t3.utils.explain.IoTarget;

/**
 * An index read by a plan stage.
 */
public class IndexTarget extends IoTarget {
    /**
     * Passes "Index" as the kind, ahead of the name and the two counts.
     */
    public IndexTarget(String name, long operationCount, long bytes) {
        super("Index", name, operationCount, bytes);
    }
}
