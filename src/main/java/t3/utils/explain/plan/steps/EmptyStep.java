package t3.utils.explain.plan.steps;

import t3.utils.explain.plan.stage.WarningOp;

/**
 * Plan step for an answer without a plan.
 */
public class EmptyStep extends WarningOp {
}
