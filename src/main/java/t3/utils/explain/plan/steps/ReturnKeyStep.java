package t3.utils.explain.plan.steps;

import t3.utils.explain.plan.stage.FilterKeyOp;

/**
 * Plan step for the server's RETURN_KEY stage.
 */
public class ReturnKeyStep extends FilterKeyOp {
}
