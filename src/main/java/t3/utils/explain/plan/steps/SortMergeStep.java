package t3.utils.explain.plan.steps;

import t3.utils.explain.plan.stage.SortMergeOp;

/**
 * Plan step for the server's SORT_MERGE stage.
 */
public class SortMergeStep extends SortMergeOp {
}
