package t3.utils.explain.plan.steps;

import t3.utils.explain.plan.stage.SortAscOp;

/**
 * Plan step for the server's ENSURE_SORTED stage.
 */
public class EnsureSortedStep extends SortAscOp {
}
