package t3.utils.explain.plan.steps;

import t3.utils.explain.plan.stage.IdHackOp;

/**
 * Plan step for the server's IDHACK stage.
 */
public class IdLookupStep extends IdHackOp {
}
