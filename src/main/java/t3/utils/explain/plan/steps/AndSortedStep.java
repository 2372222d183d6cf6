package t3.utils.explain.plan.steps;

import t3.utils.explain.plan.stage.UnionMergeOp;

/**
 * Plan step for the server's AND_SORTED stage.
 */
public class AndSortedStep extends UnionMergeOp {
}
