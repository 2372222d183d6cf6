package t3.utils.explain.plan.steps;

import t3.utils.explain.plan.stage.SortBufferOp;

/**
 * Plan step for the server's SORT stage.
 */
public class SortStep extends SortBufferOp {
}
