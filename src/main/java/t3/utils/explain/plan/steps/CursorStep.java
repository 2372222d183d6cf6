package t3.utils.explain.plan.steps;

import t3.utils.explain.plan.stage.CogArrowLeftOp;

/**
 * Plan step for a cursor stage.
 */
public class CursorStep extends CogArrowLeftOp {
}
