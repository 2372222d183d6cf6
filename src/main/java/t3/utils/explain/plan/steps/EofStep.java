package t3.utils.explain.plan.steps;

import t3.utils.explain.plan.stage.EofOp;

/**
 * Plan step for the server's EOF stage.
 */
public class EofStep extends EofOp {
}
