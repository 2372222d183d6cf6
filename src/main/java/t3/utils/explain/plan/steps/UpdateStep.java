package t3.utils.explain.plan.steps;

import t3.utils.explain.plan.stage.ArrowLeftOp;

/**
 * Plan step for the server's UPDATE stage.
 */
public class UpdateStep extends ArrowLeftOp {
}
