package t3.utils.explain.plan.steps;

import t3.utils.explain.plan.stage.SubplanOp;

/**
 * Plan step for the server's SUBPLAN stage.
 */
public class SwitchStep extends SubplanOp {
}
