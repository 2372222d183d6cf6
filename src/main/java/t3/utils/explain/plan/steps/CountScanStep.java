package t3.utils.explain.plan.steps;

import t3.utils.explain.plan.stage.CountScanOp;

/**
 * Plan step for the server's COUNT_SCAN stage.
 */
public class CountScanStep extends CountScanOp {
}
