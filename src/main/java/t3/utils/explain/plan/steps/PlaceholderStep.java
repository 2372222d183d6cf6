package t3.utils.explain.plan.steps;

import t3.utils.explain.plan.stage.CancelOp;

/**
 * Plan step for a stage the answer does not describe.
 */
public class PlaceholderStep extends CancelOp {
}
