package t3.utils.explain.plan.steps;

import t3.utils.explain.plan.stage.SortKeyGeneratorOp;

/**
 * Plan step for the server's SORT_KEY_GENERATOR stage.
 */
public class SortKeyGeneratorStep extends SortKeyGeneratorOp {
}
