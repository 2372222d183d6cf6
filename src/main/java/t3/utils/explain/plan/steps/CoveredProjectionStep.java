package t3.utils.explain.plan.steps;

import t3.utils.explain.plan.stage.ProjectionStep;

/**
 * Plan step for the server's PROJECTION_COVERED stage.
 */
public class CoveredProjectionStep extends ProjectionStep {
}
