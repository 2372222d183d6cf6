/*
 * Builds the framed box for one plan step, stacked as an icon row, one row per title line and, for
 * default steps with a known duration, a duration kept in the bottom-right corner. setStep builds
 * these children, packs them and attaches a tooltip holding the step's plan node formatted as a
 * document. The width and height overrides realign the duration whenever the box is resized, so it
 * stays in that corner after the layout stretches the box.
 */
package t3.utils.ascii;

import t3.utils.bson.format.text.DocumentFormatter;
import t3.utils.explain.PlanStep;
import t3.utils.explain.diagram.Canvas;
import t3.utils.explain.diagram.Diagram;
import t3.utils.explain.diagram.Tooltip;
import t3.utils.explain.diagram.ascii.AsciiBox;
import t3.utils.explain.diagram.ascii.AsciiCanvas;
import t3.utils.explain.diagram.shapes.StepShape;
import t3.utils.explain.plan.CollectionScanNode;
import t3.utils.explain.plan.IndexScanNode;
import t3.utils.explain.plan.steps.AndHashStep;
import t3.utils.explain.plan.steps.AndSortedStep;
import t3.utils.explain.plan.steps.CollectionScanStep;
import t3.utils.explain.plan.steps.CountScanStep;
import t3.utils.explain.plan.steps.CoveredProjectionStep;
import t3.utils.explain.plan.steps.CursorStep;
import t3.utils.explain.plan.steps.EmptyStep;
import t3.utils.explain.plan.steps.EnsureSortedStep;
import t3.utils.explain.plan.steps.EofStep;
import t3.utils.explain.plan.steps.FetchStep;
import t3.utils.explain.plan.steps.GeoNearStep;
import t3.utils.explain.plan.steps.IdHackStep;
import t3.utils.explain.plan.steps.IdLookupStep;
import t3.utils.explain.plan.steps.IndexScanStep;
import t3.utils.explain.plan.steps.LimitStep;
import t3.utils.explain.plan.steps.MultiIteratorStep;
import t3.utils.explain.plan.steps.OrStep;
import t3.utils.explain.plan.steps.PlaceholderStep;
import t3.utils.explain.plan.steps.ProjectionStep;
import t3.utils.explain.plan.steps.ReturnKeyStep;
import t3.utils.explain.plan.steps.SimpleProjectionStep;
import t3.utils.explain.plan.steps.SkipStep;
import t3.utils.explain.plan.steps.SortKeyGeneratorStep;
import t3.utils.explain.plan.steps.SortMergeStep;
import t3.utils.explain.plan.steps.SortStep;
import t3.utils.explain.plan.steps.SwitchStep;
import t3.utils.explain.plan.steps.TextMatchStep;
import t3.utils.explain.plan.steps.TextStep;
import t3.utils.explain.plan.steps.UnsupportedStep;
import t3.utils.explain.plan.steps.UpdateStep;

public class StageBox extends StepShape implements AsciiBox {
    /**
     * Stays null unless the step is a default step with a non-negative duration, and alignDuration
     * then does nothing.
     */
    private DurationBox durationBox = null;

    public StageBox(Diagram parent) {
        super(parent);
    }

    @Override
    public void setStep(PlanStep step) {
        super.setStep(step);

        var icon = createLabel(iconFor(getStep()));
        icon.setY(0);

        // A multi-line title becomes one text child per line, placed on consecutive rows directly
        // below the icon.
        var lines = getStep().getTitle().split("\n");
        var yOffset = icon.getBottom();
        for (String line : lines) {
            var label = createText(line);
            label.setY(yOffset++);
        }

        // The duration is shown only for default steps, and a negative value counts as unknown.
        if (getStep().isDefault()) {
            var duration = getStep().getDurationMillis();
            if (duration >= 0) {
                durationBox = createDuration(duration);
                durationBox.setY(yOffset++);
                durationBox.setTooltip(new Tooltip(
                        "Stage duration",
                        String.format("This stage added %d millisecond(s) to query running time", duration)
                ));
            }
        }

        // The duration is aligned after pack, because its position depends on the box size that
        // packing produces.
        pack(0);
        alignDuration();

        var formatter = new DocumentFormatter();
        var stageDefinition = step.getPlanNode().toDocument();
        var stageSummary = formatter.format(stageDefinition).text;
        // The tooltip title joins the title lines with spaces, and the body is the formatted text
        // of the plan node's document.
        this.setTooltip(new Tooltip(String.join(" ", lines), stageSummary));
    }

    @Override
    public void setWidth(int width) {
        super.setWidth(width);
        layoutChildren();
        alignDuration();
    }

    /**
     * The duration's y depends on the height, so a height change (for example, when the layout
     * enforces a minimum) must realign it as well.
     */
    @Override
    public void setHeight(int height) {
        super.setHeight(height);
        alignDuration();
    }

    private void alignDuration() {
        if (durationBox != null) {
            // Puts the duration two columns in from the right edge and on the second-to-last row.
            // For example, width 20, height 6 and a duration width of 4 give (14, 4).
            durationBox.setX(getWidth() - durationBox.getWidth() - 2);
            durationBox.setY(getHeight() - 2);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        drawFrame((AsciiCanvas)canvas);
    }

    /**
     * Checks step classes in order and returns the icon of the first match. Scan steps get a
     * direction prefix from isForward(), and this assumes their plan node is the matching scan
     * node type, or the cast fails. Several step classes share the same icon. An unlisted class
     * throws IllegalArgumentException, which makes setStep fail.
     */
    private static String iconFor(PlanStep step) {
        if (step instanceof CursorStep) {
            return "$";
        }
        if (step instanceof CollectionScanStep) {
            var stage = (CollectionScanNode)step.getPlanNode();
            return (stage.isForward() ? "↓" : "↑") + "{}";
        }
        if (step instanceof CountScanStep) {
            return "↓≡";
        }
        if (step instanceof EofStep) {
            return "Ø";
        }
        if (step instanceof IdHackStep) {
            return "_id → {}";
        }
        if (step instanceof FetchStep) {
            return "←Y";
        }
        if (step instanceof GeoNearStep) {
            return "2D";
        }
        if (step instanceof IdLookupStep) {
            return "_id → {}";
        }
        if (step instanceof IndexScanStep) {
            var stage = (IndexScanNode)step.getPlanNode();
            return (stage.isForward() ? "↓" : "↑") + "≡";
        }
        if (step instanceof LimitStep) {
            return "→│";
        }
        if (step instanceof MultiIteratorStep) {
            return "↓↓";
        }
        if (step instanceof OrStep) {
            return "+Y";
        }
        if (step instanceof ProjectionStep) {
            return "{±}";
        }
        if (step instanceof CoveredProjectionStep) {
            return "{±}";
        }
        if (step instanceof SimpleProjectionStep) {
            return "{±}";
        }
        if (step instanceof UpdateStep) {
            return "←=";
        }
        if (step instanceof ReturnKeyStep) {
            return "AA←BA";
        }
        if (step instanceof AndHashStep) {
            return "←C+A+B";
        }
        if (step instanceof SortMergeStep) {
            return "←A+B+C";
        }
        if (step instanceof SkipStep) {
            return "│→";
        }
        if (step instanceof SortStep) {
            return "[AB]";
        }
        if (step instanceof EnsureSortedStep) {
            return "ABC";
        }
        if (step instanceof SortKeyGeneratorStep) {
            return "{} → A";
        }
        if (step instanceof AndSortedStep) {
            return "←A+B";
        }
        if (step instanceof SwitchStep) {
            return "←?→";
        }
        if (step instanceof TextStep) {
            return "←TXT";
        }
        if (step instanceof TextMatchStep) {
            return "~Y";
        }
        if (step instanceof UnsupportedStep) {
            return "??";
        }
        if (step instanceof PlaceholderStep) {
            return "N/A";
        }
        if (step instanceof EmptyStep) {
            return "N/A";
        }
        throw new IllegalArgumentException(String.format("no icon for %s", step.getClass().getSimpleName()));
    }
}
