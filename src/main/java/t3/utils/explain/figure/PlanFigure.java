/*
 * Lays out one query plan as a row of stage figures joined left to right by document-count arrows.
 * Each stage that accesses a table gets a table figure below it and an I/O arrow whose shape shows
 * random or sequential access. Child plans become nested plan figures stacked in a column to the
 * right, and each is reached by its own arrow from the stage row. layoutPlan computes every
 * position into local lists while tracking a running width and height, then stretches the last
 * stage if the child arrows need more room, sets this figure's size, and only then attaches all
 * figures as children.
 */
package t3.utils.explain.figure;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.GC;

import t3.utils.FileNameUtils;
import t3.utils.explain.PlanNode;
import t3.utils.explain.QueryPlan;
import t3.utils.explain.TableAccess;
import t3.utils.explain.graph.Waypoint;
import t3.utils.explain.graph.FigureVisitor;
import t3.utils.explain.graph.Canvas;
import t3.utils.explain.diagram.Tooltip;
import t3.utils.explain.graph.base.LabelFigure;
import t3.utils.explain.graph.figure.Layoutable;

/**
 * Figure representing a query plan with its stages, accessed tables, child plans and connecting arrows.
 */
public class PlanFigure extends LabelFigure implements Layoutable {

    /**
     * Creates plan figure using the drawing canvas.
     */
    public PlanFigure(Canvas aCanvas) {
        super(aCanvas);
    }

    /**
     * Draws nothing itself; everything visible comes from the child figures attached at the end of
     * layoutPlan.
     */
    @Override
    public void paint(GC aGC) {
    }

    /**
     * Nothing here removes earlier children, so each call adds a full new set of figures; spacing
     * and line height come from the base figure.
     */
    public void layoutPlan(QueryPlan aQueryPlan) {
        List<QueryPlan> queryChildren = aQueryPlan.getChildren();
        int width = 0;
        int height = 0;
        List<StageFigure> stageChildren = new ArrayList<>();
        List<TableFigure> tableFigures = new ArrayList<>();
        List<ArrowFigure> ioArrows = new ArrayList<>();
        List<ArrowFigure> nextArrows = new ArrayList<>();
        List<CountFigure> countFigures = new ArrayList<>();
        List<NodeLabel> ioLabels = new ArrayList<>();
        List<PlanFigure> childFigures = new ArrayList<>();

        // The most recent figure of each kind is tracked so the pass after the child loop can move
        // them when the last stage is stretched.
        StageFigure lastStageFigure = null;
        ArrowFigure lastIoArrow = null;
        TableFigure lastTableFigure = null;
        ArrowFigure lastNextArrow = null;

        List<PlanNode> stageNodes = aQueryPlan.getStages();
        for (int i = 0; i < stageNodes.size(); i++) {
            PlanNode node = stageNodes.get(i);
            long count = node.getDocumentsExamined();
            // Every stage but the first is preceded by a horizontal arrow ten spacings long,
            // starting at the current right edge, with its head centred on one line height from
            // the top.
            if (i > 0) {
                ArrowFigure countArrow = createArrow(count, new Waypoint(getSpacing() * 10, 0), new Waypoint(0, 0));
                countArrow.setLeft(width);
                countArrow.setTop(getLineHeight() - countArrow.getHeadWidth()/2);
                countArrow.setTooltip(new Tooltip("Stage execution step", "This arrow indicates processing of the documents within the same stage"));
                ioArrows.add(countArrow);
                // Negative counts get no label; the label is right-aligned one spacing inside the
                // arrow's right end, and lastStageFigure still refers to the previous stage at
                // this point.
                if (count >= 0) {
                    CountFigure countFigure = createCount(count);
                    countFigure.setLeft(countArrow.getRight() - countFigure.getWidth() - getSpacing());
                    countFigure.setTop(lastStageFigure.getTop() - countArrow.getLineWidth()/2);
                    countFigure.setTooltip(new Tooltip("Documents examined", String.format("%d document(s)", count)));
                    countFigures.add(countFigure);
                }
                width = countArrow.getRight();
                height = Math.max(height, countArrow.getBottom());
            }

            StageFigure stageFigure = createStageFigure(node);
            stageFigure.setLeft(width);
            stageFigure.setTop(0);
            stageChildren.add(stageFigure);
            lastStageFigure = stageFigure;

            TableAccess access = node.getTableAccess();
            if (access != null) {
                // The table figure may come out wider than the stage; the stage is then widened so
                // the table can stay centred under it, two line heights below.
                TableFigure tableFigure = createTableFigure(access, stageFigure.getWidth() - getSpacing() * 6, stageFigure.getWidth() * 2);
                if (stageFigure.getWidth() < tableFigure.getWidth()) {
                    stageFigure.setWidth(tableFigure.getWidth());
                }
                tableFigure.setLeft(stageFigure.getLeft() + (stageFigure.getWidth() - tableFigure.getWidth()) / 2);
                tableFigure.setTop(stageFigure.getBottom() + getLineHeight() * 2);
                tableFigures.add(tableFigure);

                lastTableFigure = tableFigure;

                long ioCount = access.getIoCount();
                long ioBytes = access.getIoBytes();
                ArrowFigure ioArrow;
                // Random access draws a zigzag: down half the stage-to-table gap, right by two
                // thirds of the table width less two spacings, then down past the table top by a
                // line height plus the count label width.
                if (node.isRandomAccess()) {
                    ioArrow = createArrow(ioCount,
                            new Waypoint(0, 0),
                            new Waypoint(0, (tableFigure.getTop() - stageFigure.getBottom()) / 2),
                            new Waypoint((tableFigure.getWidth() - getSpacing() * 2) * 2/3,
                                    (tableFigure.getTop() - stageFigure.getBottom()) / 2),
                            new Waypoint((tableFigure.getWidth() - getSpacing() * 2) * 2/3,
                                    tableFigure.getTop() - stageFigure.getBottom() + getLineHeight() + getCountWidth(ioCount)));
                    ioArrow.setLeft(tableFigure.getLeft() + getSpacing() * 2);
                    ioArrow.setTop(stageFigure.getBottom());
                    ioArrow.setTooltip(new Tooltip("Random I/O operation",
                            String.format("The zigzag arrow indicates that the target %s is accessed in random order", access.getType().toLowerCase())));
                    if (ioCount >= 0) {
                        Tooltip tooltip = new Tooltip("I/O operation count",
                                String.format("%d I/O operation(s)%s", ioCount, ioBytes >= 0 ? String.format(", estimated %d byte(s)", ioBytes) : ""));
                        // The byte label is shown only when both the count and the byte estimate
                        // are non-negative; it sits just right of the arrow's last leg, vertically
                        // centred in the gap between stage and table.
                        if (ioBytes >= 0) {
                            NodeLabel ioLabel = createLabel(FileNameUtils.formatSize(ioBytes));
                            ioLabel.setLeft(ioArrow.getRight() - (ioArrow.getHeadWidth() - ioArrow.getLineWidth())/2 + getSpacing());
                            ioLabel.setTop((stageFigure.getBottom() + tableFigure.getTop() - getLineHeight()) / 2);
                            ioLabel.setTooltip(tooltip);
                            ioLabels.add(ioLabel);
                        }
                    }
                } else {
                    // widen the table figure if the count label does not fit beside the arrow
                    int shift = ArrowFigure.getMinLength(getCountWidth(ioCount));
                    // The L arrow's horizontal leg is half the table width minus three spacings
                    // and 16, so the width is solved back from the needed length. Example with
                    // spacing 4 and width 100: the leg is 50-12-16=22; a minimum of 30 sets the
                    // width to (30+12+16)*2=116, which makes the leg exactly 30.
                    if (shift > tableFigure.getWidth()/2 - getSpacing()*3 - 16) {
                        tableFigure.setWidth((shift + getSpacing()*3 + 16) * 2);
                        if (stageFigure.getWidth() < tableFigure.getWidth()) {
                            stageFigure.setWidth(tableFigure.getWidth());
                        }
                        tableFigure.setLeft(stageFigure.getLeft() + (stageFigure.getWidth() - tableFigure.getWidth())/2);
                    }
                    // Sequential access draws an L: straight down to half a line height plus 16
                    // below the table top, then right along the table.
                    ioArrow = createArrow(ioCount,
                            new Waypoint(0, 0),
                            new Waypoint(0, tableFigure.getTop() - stageFigure.getBottom() + getLineHeight()/2 + 16),
                            new Waypoint(tableFigure.getWidth()/2 - getSpacing()*3 - 16, tableFigure.getTop() - stageFigure.getBottom() + getLineHeight()/2 + 16));
                    ioArrow.setLeft(tableFigure.getLeft() + getSpacing() * 2);
                    ioArrow.setTop(stageFigure.getBottom());
                    ioArrow.setTooltip(new Tooltip("Sequential I/O operation",
                            String.format("The L-shaped arrow indicates that the target %s is accessed sequentially", access.getType().toLowerCase())));
                    if (ioCount >= 0) {
                        Tooltip tooltip = new Tooltip("I/O operation count",
                                String.format("%d I/O operation(s)%s", ioCount, ioBytes >= 0 ? String.format(", estimated %d byte(s)", ioBytes) : ""));
                        if (ioBytes >= 0) {
                            NodeLabel ioLabel = createLabel(FileNameUtils.formatSize(ioBytes));
                            ioLabel.setLeft(ioArrow.getLeft() + ioArrow.getLineWidth() + getSpacing());
                            ioLabel.setTop((stageFigure.getBottom() + tableFigure.getTop() - getLineHeight()) / 2);
                            ioLabel.setTooltip(tooltip);
                            ioLabels.add(ioLabel);
                        }
                    }
                }

                ioArrows.add(ioArrow);
                lastIoArrow = ioArrow;

                // Width is the stage's right edge or the furthest I/O label, since a label beside
                // the arrow can reach past the stage.
                width = stageFigure.getRight();
                for (int j = 0; j < ioLabels.size(); ++j) {
                    width = Math.max(width, ioLabels.get(j).getRight());
                }
                height = Math.max(height, tableFigure.getBottom());
            } else {
                width = stageFigure.getRight();
                height = Math.max(height, stageFigure.getBottom());
            }
        }

        int nextStageWidth = 0;
        int nextStageHeight = 0;
        int y = getLineHeight();

        // room between the stages and the child plans for the arrows leading to them
        int shift = queryChildren.isEmpty() ? 0 : (6 + queryChildren.size()*4) * getSpacing();

        // Each child plan is built as a nested PlanFigure at the same x past the arrow gap, and
        // each one after the first is stacked two line heights below the one before.
        for (int i = 0; i < queryChildren.size(); ++i) {
            QueryPlan node = queryChildren.get(i);
            long countValue = node.getDocumentCount();

            PlanFigure nextStageFigure = createPlanFigure(node);

            nextStageFigure.setLeft(width + shift);
            nextStageFigure.setTop(i == 0 ? nextStageHeight : nextStageHeight + getLineHeight() * 2);
            nextStageHeight = nextStageFigure.getBottom();
            nextStageWidth = Math.max(nextStageWidth, nextStageFigure.getWidth());

            childFigures.add(nextStageFigure);

            ArrowFigure nextArrow;
            // The first child sits level with the stage row, so its arrow is straight. Later
            // arrows bend: a horizontal leg at the child's line, a vertical leg at shift-1-(i*4+3)
            // spacings, and a horizontal leg on this arrow's own row. Example with three children
            // and spacing 4: shift is 72, so the vertical legs fall at x 43 for i=1 and 27 for
            // i=2, both inside the gap.
            if (i == 0) {
                nextArrow = createArrow(countValue, new Waypoint(shift - 1, 0), new Waypoint(0, 0));
            } else {
                nextArrow = createArrow(countValue, new Waypoint(shift - 1,
                                nextStageFigure.getTop() - y + getLineHeight()),
                        new Waypoint(shift - 1 - (i * 4 + 3) * getSpacing(),
                                nextStageFigure.getTop() - y + getLineHeight()),
                        new Waypoint(shift - 1 - (i * 4 + 3) * getSpacing(), 0),
                        new Waypoint(0, 0));
            }
            nextArrow.setLeft(width);
            // The arrow's y=0 waypoint lands on row y; y then advances so the next arrow starts on
            // its own row below this one.
            nextArrow.setTop(y - nextArrow.getHeadWidth()/2);
            y += Math.max(getLineHeight(), nextArrow.getHeadWidth());
            nextArrow.setTooltip(new Tooltip("Next stage", "This arrow indicates transfer of the documents to the next stage"));
            nextArrows.add(nextArrow);
            lastNextArrow = nextArrow;
            if (countValue >= 0) {
                CountFigure countFigure = createCount(countValue);
                countFigure.setLeft(nextArrow.getRight() - countFigure.getWidth() - getSpacing());
                countFigure.setTop(nextStageFigure.getTop() - nextArrow.getLineWidth()/2);
                countFigure.setTooltip(new Tooltip("Document count", String.format("%d document(s)", countValue)));
                countFigures.add(countFigure);
            }
        }

        // After the loop y is the lowest arrow row plus a line height; the last stage is stretched
        // to at least that height so every child arrow starts on its right edge.
        if (lastNextArrow != null) {
            y = y - lastNextArrow.getHeadWidth() + getLineHeight();
            if (lastStageFigure.getHeight() < y) {
                int delta = y - lastStageFigure.getHeight();
                // A taller last stage pushes its I/O arrow, label and table down by the same delta,
                // and the plan height is raised to match.
                lastStageFigure.setHeight(y);
                if (lastIoArrow != null) {
                    lastIoArrow.setTop(lastIoArrow.getTop() + delta);
                }
                // The I/O labels of the last stage are those right of its left edge.
                for (NodeLabel ioLabel : ioLabels) {
                    if (ioLabel.getLeft() >= lastStageFigure.getLeft()) {
                        ioLabel.setTop(ioLabel.getTop() + delta);
                    }
                }
                if (lastTableFigure != null) {
                    lastTableFigure.setTop(lastTableFigure.getTop() + delta);
                    height = Math.max(height, lastTableFigure.getBottom());
                } else {
                    height = Math.max(height, lastStageFigure.getBottom());
                }
            }
        }

        // Total width adds the arrow gap and the widest child plan; height covers both the stage
        // row and the whole child column.
        setWidth(width + shift + nextStageWidth);
        setHeight(Math.max(height, nextStageHeight));

        // Children are added grouped by kind rather than per stage, and only after every position
        // is final.
        stageChildren.forEach(this::addChild);
        childFigures.forEach(this::addChild);
        tableFigures.forEach(this::addChild);
        ioArrows.forEach(this::addChild);
        nextArrows.forEach(this::addChild);
        ioLabels.forEach(this::addChild);
        countFigures.forEach(this::addChild);
    }

    /**
     * The plan figure does no visitor dispatch of its own.
     */
    @Override
    public void visit(FigureVisitor aVisitor) {
    }

    @Override
    protected boolean contains(FigureVisitor aVisitor, int aX, int aY) {
        // Hit tests never match the plan figure as a whole.
        return false;
    }
}
