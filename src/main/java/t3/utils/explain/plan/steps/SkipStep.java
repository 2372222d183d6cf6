package t3.utils.explain.plan.steps;

import t3.utils.explain.plan.stage.BottomItemsOp;

/**
 * Plan step for the server's SKIP stage.
 */
public class SkipStep extends BottomItemsOp {
}
