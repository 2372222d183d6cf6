package t3.utils.explain.plan.steps;

import t3.utils.explain.plan.stage.MultiIteratorOp;

/**
 * Plan step for the server's MULTI_ITERATOR stage.
 */
public class MultiIteratorStep extends MultiIteratorOp {
}
