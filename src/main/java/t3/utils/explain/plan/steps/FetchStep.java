package t3.utils.explain.plan.steps;

import t3.utils.explain.plan.stage.FilterOp;

/**
 * Plan step for the server's FETCH stage.
 */
public class FetchStep extends FilterOp {
}
