package t3.utils.explain.plan.steps;

import t3.utils.explain.plan.stage.TableScanOp;

/**
 * Plan step for the server's COLLSCAN stage.
 */
public class CollectionScanStep extends TableScanOp {
}
