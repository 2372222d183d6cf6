package t3.utils.explain.plan.steps.targets;

import t3.utils.explain.IoTarget;

/**
 * A collection read by a plan stage.
 */
public class CollectionTarget extends IoTarget {
    /**
     * Passes "Collection" as the kind, ahead of the name and the two counts.
     */
    public CollectionTarget(String name, long operationCount, long bytes) {
        super("Collection", name, operationCount, bytes);
    }
}
