package t3.utils.explain.plan.steps;

import t3.utils.explain.plan.stage.TableLookupOp;

/**
 * Plan step for a lookup by _id.
 */
public class IdHackStep extends TableLookupOp {
}
