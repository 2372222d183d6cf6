package t3.utils.explain.plan.steps;

import t3.utils.explain.plan.stage.ProjectionStageOp;

/**
 * Plan step for the server's PROJECTION_SIMPLE stage.
 */
public class SimpleProjectionStep extends ProjectionStageOp {
}
