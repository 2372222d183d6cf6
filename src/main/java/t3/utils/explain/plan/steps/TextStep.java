package t3.utils.explain.plan.steps;

import t3.utils.explain.plan.stage.TextOp;

/**
 * Plan step for the server's TEXT stage.
 */
public class TextStep extends TextOp {
}
