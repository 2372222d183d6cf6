package t3.utils.explain.plan.steps;

import t3.utils.explain.plan.stage.OrOp;

/**
 * Plan step for the server's OR stage.
 */
public class OrStep extends OrOp {
}
