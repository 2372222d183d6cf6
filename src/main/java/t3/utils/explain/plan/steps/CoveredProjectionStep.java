package t3.utils.explain.plan.steps;

import t3.utils.explain.plan.stage.CoveredProjectionOp;

/**
 * Plan step for the server's PROJECTION_COVERED stage.
 */
public class CoveredProjectionStep extends CoveredProjectionOp {
}
