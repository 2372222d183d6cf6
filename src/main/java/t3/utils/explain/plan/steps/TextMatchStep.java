package t3.utils.explain.plan.steps;

import t3.utils.explain.plan.stage.TextMatchOp;

/**
 * Plan step for the server's TEXT_MATCH stage.
 */
public class TextMatchStep extends TextMatchOp {
}
