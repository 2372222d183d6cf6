package t3.utils.explain.plan.steps;

import t3.utils.explain.plan.stage.MapOp;

/**
 * Plan step for the server's GEO_NEAR_2D stage.
 */
public class GeoNearStep extends MapOp {
}
