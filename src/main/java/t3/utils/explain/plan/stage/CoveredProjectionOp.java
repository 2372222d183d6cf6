package t3.utils.explain.plan.stage;

import t3.utils.explain.PlanStep;

/**
 * Plan stage kind that the diagram draws with its own icon; the text diagram's name for it is
 * {@link t3.utils.explain.plan.steps.CoveredProjectionStep}.
 */
public class CoveredProjectionOp extends PlanStep {
}
