package t3.utils.explain.plan.steps;

import t3.utils.explain.plan.stage.CogOp;

/**
 * Plan step for a stage kind the parser does not know.
 */
public class UnsupportedStep extends CogOp {
}
