package t3.utils.explain.plan.steps;

import t3.utils.explain.plan.stage.ProjectionOp;

/**
 * Plan step for the server's PROJECTION stage.
 */
public class ProjectionStep extends ProjectionOp {
}
