package t3.utils.explain.plan.steps;

import t3.utils.explain.plan.stage.TopItemsOp;

/**
 * Plan step for the server's LIMIT stage.
 */
public class LimitStep extends TopItemsOp {
}
