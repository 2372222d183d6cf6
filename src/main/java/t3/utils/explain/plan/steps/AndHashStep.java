package t3.utils.explain.plan.steps;

import t3.utils.explain.plan.stage.MergeOp;

/**
 * Plan step for the server's AND_HASH stage.
 */
public class AndHashStep extends MergeOp {
}
