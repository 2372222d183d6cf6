package t3.utils.explain.plan.steps;

import t3.utils.explain.plan.stage.IndexScanOp;

/**
 * Plan step for the server's IXSCAN stage.
 */
public class IndexScanStep extends IndexScanOp {
}
