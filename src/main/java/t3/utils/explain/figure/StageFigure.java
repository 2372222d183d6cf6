/*
 * Draws one plan stage as a framed box holding an icon chosen by the node's type and its title
 * lines stacked below the icon. Default nodes with a known duration also get a duration figure.
 * That figure stays pinned to the bottom-right corner: layout places it, and both size setters
 * move it again. Outside code, such as the plan layout, can therefore widen or stretch a stage
 * after layout without repositioning the duration itself.
 */
package t3.utils.explain.figure;

import org.eclipse.swt.graphics.GC;

import t3.utils.explain.PlanNode;
import t3.utils.explain.graph.Canvas;
import t3.utils.explain.graph.FigureVisitor;
import t3.utils.explain.diagram.Tooltip;
import t3.utils.explain.graph.base.ContainerFigure;
import t3.utils.explain.graph.figure.InsetFigure;
import t3.utils.explain.graph.figure.StageFigureVisitor;
import t3.utils.explain.plan.IndexScan;
import t3.utils.explain.plan.TableScan;
import t3.utils.explain.plan.stage.CoveredProjectionOp;
import t3.utils.explain.plan.stage.ArrowLeftOp;
import t3.utils.explain.plan.stage.MergeOp;
import t3.utils.explain.plan.stage.SortAscOp;
import t3.utils.explain.plan.stage.SortBufferOp;
import t3.utils.explain.plan.stage.ProjectionOp;
import t3.utils.explain.plan.stage.BottomItemsOp;
import t3.utils.explain.plan.stage.FilterKeyOp;
import t3.utils.explain.plan.stage.SubplanOp;
import t3.utils.explain.plan.stage.TextMatchOp;
import t3.utils.explain.plan.stage.OrOp;
import t3.utils.explain.plan.stage.MultiIteratorOp;
import t3.utils.explain.plan.stage.CancelOp;
import t3.utils.explain.plan.stage.TextOp;
import t3.utils.explain.plan.stage.UnionMergeOp;
import t3.utils.explain.plan.stage.WarningOp;
import t3.utils.explain.plan.stage.CogOp;
import t3.utils.explain.plan.stage.CogArrowLeftOp;
import t3.utils.explain.plan.stage.TableScanOp;
import t3.utils.explain.plan.stage.CountScanOp;
import t3.utils.explain.plan.stage.EofOp;
import t3.utils.explain.plan.stage.TableLookupOp;
import t3.utils.explain.plan.stage.FilterOp;
import t3.utils.explain.plan.stage.MapOp;
import t3.utils.explain.plan.stage.IdHackOp;
import t3.utils.explain.plan.stage.IndexScanOp;
import t3.utils.explain.plan.stage.TopItemsOp;
import t3.utils.explain.plan.stage.ProjectionStageOp;
import t3.utils.explain.plan.stage.SortMergeOp;
import t3.utils.explain.plan.stage.SortKeyGeneratorOp;

/**
 * The stage on the execution graph.
 */
public class StageFigure extends ContainerFigure implements InsetFigure {
    /** Icon for the stage. */
    private IconFigure iconFigure;

    /** Stage duration. Null if not applicable. */
    private DurationFigure durationFigure = null;

    /**
     * Creates stage figure using the drawing canvas.
     */
    public StageFigure(Canvas aCanvas) {
        super(aCanvas);
    }

    @Override
    public void paint(final GC aGC) {
        paintFrame(aGC);
    }

    @Override
    public void layout(PlanNode aPlanNode) {
        // The base layout must run first; the rest of this method reads the node back through
        // getPlanNode.
        super.layout(aPlanNode);

        iconFigure = createIcon(iconFor(getPlanNode()));
        iconFigure.setTop(0);

        // Each newline in the title yields its own label, stacked directly under the icon with no
        // gap between lines.
        String[] texts = getPlanNode().getTitle().split("\n");
        int y = iconFigure.getBottom();
        for (int i = 0; i < texts.length; ++i) {
            NodeLabel stageLabel = createLabel(texts[i]);
            stageLabel.setTop(y);
            y += stageLabel.getHeight();
        }
        // Duration appears only for default nodes with a non-negative value; the top set here is
        // provisional, since updateDurationPosition below moves it to the bottom-right corner.
        if (getPlanNode().isDefault()) {
            long duration = getPlanNode().getDuration();
            if (duration >= 0) {
                durationFigure = createDuration(duration);
                durationFigure.setTop(y + getSpacing() / 2);
                durationFigure.setTooltip(new Tooltip("Stage duration",
                        String.format("This stage added %d millisecond(s) to query running time", duration)));
            }
        }
        setContentOffset(0);

        updateDurationPosition();

        setNotes(aPlanNode.getNotes());
    }

    @Override
    public void setWidth(int aWidth) {
        // Widening re-runs the container layout before the duration figure is moved to the new
        // right edge.
        super.setWidth(aWidth);
        updateLayout();
        updateDurationPosition();
    }

    @Override
    public void setHeight(int aHeight) {
        // A height change only moves the duration figure, which keeps it at the bottom when the
        // plan layout stretches the last stage.
        super.setHeight(aHeight);
        updateDurationPosition();
    }

    @Override
    public int getOffset() {
        // With a duration figure the offset shrinks to half a spacing; otherwise the interface
        // default applies.
        return durationFigure == null ? InsetFigure.super.getOffset() : getSpacing()/2;
    }

    private void updateDurationPosition() {
        if (durationFigure != null) {
            // One spacing in from the right edge and half a spacing up from the bottom.
            durationFigure.setLeft(getWidth() - durationFigure.getWidth() - getSpacing());
            durationFigure.setTop(getHeight() - durationFigure.getHeight() - getSpacing()/2);
        }
    }

    @Override
    public void visit(FigureVisitor aVisitor) {
        // The cast throws ClassCastException unless the visitor is a StageFigureVisitor.
        visitStage((StageFigureVisitor) aVisitor);
    }

    /**
     * Selects icon resource path for the given stage.
     *
     * @param aPlanNode plan node.
     * @return resource path.
     */
    private static String iconFor(PlanNode aPlanNode) {
        // Checks run in order and the first match wins, so if one op type extends another, the
        // more specific check must come first. The scan icons also depend on direction, which
        // needs getOperation to return a TableScan or an IndexScan respectively, or the cast
        // fails.
        if (aPlanNode instanceof CogArrowLeftOp) {
            return "t3/explain/icons/cog_arrow_left.png";
        }
        if (aPlanNode instanceof TableScanOp) {
            return ((TableScan) aPlanNode.getOperation()).isForward() ? "t3/explain/icons/table_arrow_down.png" : "t3/explain/icons/table_arrow_up.png";
        }
        if (aPlanNode instanceof CountScanOp) {
            return "t3/explain/icons/count_scan.png";
        }
        if (aPlanNode instanceof EofOp) {
            return "t3/explain/icons/eof.png";
        }
        if (aPlanNode instanceof TableLookupOp) {
            return "t3/explain/icons/table_lookup.png";
        }
        if (aPlanNode instanceof FilterOp) {
            return "t3/explain/icons/filter.png";
        }
        if (aPlanNode instanceof MapOp) {
            return "t3/explain/icons/map.png";
        }
        if (aPlanNode instanceof IdHackOp) {
            return "t3/explain/icons/id_hack.png";
        }
        if (aPlanNode instanceof IndexScanOp) {
            return ((IndexScan) aPlanNode.getOperation()).isAscending() ? "t3/explain/icons/index_scan_az.png" : "t3/explain/icons/index_scan_za.png";
        }
        if (aPlanNode instanceof TopItemsOp) {
            return "t3/explain/icons/formatting_top_items.png";
        }
        if (aPlanNode instanceof MultiIteratorOp) {
            return "t3/explain/icons/multi_iterator.png";
        }
        if (aPlanNode instanceof OrOp) {
            return "t3/explain/icons/or.png";
        }
        if (aPlanNode instanceof ProjectionOp) {
            return "t3/explain/icons/projection.png";
        }
        if (aPlanNode instanceof CoveredProjectionOp) {
            return "t3/explain/icons/projection.png";
        }
        if (aPlanNode instanceof ProjectionStageOp) {
            return "t3/explain/icons/projection.png";
        }
        if (aPlanNode instanceof ArrowLeftOp) {
            return "t3/explain/icons/arrow_left.png";
        }
        if (aPlanNode instanceof FilterKeyOp) {
            return "t3/explain/icons/filter_key.png";
        }
        if (aPlanNode instanceof MergeOp) {
            return "t3/explain/icons/merge.png";
        }
        if (aPlanNode instanceof SortMergeOp) {
            return "t3/explain/icons/sort_merge.png";
        }
        if (aPlanNode instanceof BottomItemsOp) {
            return "t3/explain/icons/formatting_bottom_items.png";
        }
        if (aPlanNode instanceof SortBufferOp) {
            return "t3/explain/icons/sort_buffer.png";
        }
        if (aPlanNode instanceof SortAscOp) {
            return "t3/explain/icons/sort_asc_az.png";
        }
        if (aPlanNode instanceof SortKeyGeneratorOp) {
            return "t3/explain/icons/sort_key_generator.png";
        }
        if (aPlanNode instanceof UnionMergeOp) {
            return "t3/explain/icons/merge.png";
        }
        if (aPlanNode instanceof SubplanOp) {
            return "t3/explain/icons/subplan.png";
        }
        if (aPlanNode instanceof TextOp) {
            return "t3/explain/icons/text.png";
        }
        if (aPlanNode instanceof TextMatchOp) {
            return "t3/explain/icons/text_match.png";
        }
        if (aPlanNode instanceof CogOp) {
            return "t3/explain/icons/cog.png";
        }
        if (aPlanNode instanceof CancelOp) {
            return "t3/explain/icons/cancel.png";
        }
        if (aPlanNode instanceof WarningOp) {
            return "t3/explain/icons/warning.png";
        }
        // Any node type without an entry above makes layout throw, so each new stage type needs an
        // icon here.
        throw new IllegalArgumentException(String.format("no icon for %s", aPlanNode.getClass().getSimpleName()));
    }
}
