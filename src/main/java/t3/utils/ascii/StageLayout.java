/*
 * Lays out one plan stage as a row of step boxes from left to right, joined by arrows whose tips
 * point back at the previous box. Each step with an I/O target gets a label below its box, joined
 * by either a zigzag or an L-shaped arrow depending on random access. Sub-stages are laid out
 * recursively and stacked vertically to the right of the row, each with an arrow leading into the
 * step row. All children are first collected and positioned, and only after the layout's own size
 * is set are they added in groups by kind.
 */
package t3.utils.ascii;

import java.util.ArrayList;
import java.util.List;

import t3.utils.FileNameUtils;
import t3.utils.explain.PlanStage;
import t3.utils.explain.diagram.Canvas;
import t3.utils.explain.diagram.Diagram;
import java.awt.Point;
import t3.utils.explain.diagram.Tooltip;
import t3.utils.explain.diagram.ascii.AsciiShape;
import t3.utils.explain.diagram.shapes.LayoutShape;

public class StageLayout extends LayoutShape implements AsciiShape {
    public StageLayout(Diagram parent) {
        super(parent);
    }

    public void layout(PlanStage stage) {
        var subStages = stage.getSubStages();

        // x is the next free column of the step row, height is the tallest step column so far, y
        // is the running bottom of the stacked sub-layouts, and subW is the widest sub-layout.
        // subStageX is 0 with no sub-stages and grows by 4 per extra sub-stage, so three
        // sub-stages give 6+4*2=14.
        int x = 0, y = 0;
        int height = 0, subW = 0;
        // horizontal room for the arrows leading back from the sub-stages
        int subStageX = (subStages.isEmpty() ? 0 : 6 + 4 * (subStages.size() - 1));

        List<StageBox> stageBoxes = new ArrayList<>();
        List<IconLabel> labels = new ArrayList<>();
        List<ArrowPath> toStages = new ArrayList<>(), toParent = new ArrayList<>();
        List<DocCountBox> docCounts = new ArrayList<>();
        List<TextBox> ioBoxes = new ArrayList<>();
        List<StageLayout> subLayouts = new ArrayList<>();

        // An arrow goes before every step except the first.
        var first = true;
        for (var step : stage.getSteps()) {
            if (!first) {
                // Spans columns x-2 to x+6 on row 1, so its width is 9 and x advances by 6, to the
                // arrow's right end, where the next box starts. The tip is at the left end.
                var arrow = createArrow(
                        new Point(x + 6, 1),
                        new Point(x - 2, 1)
                );

                arrow.setTooltip(new Tooltip(
                        "Stage execution step",
                        "This arrow indicates processing of the documents within the same stage"
                ));

                toStages.add(arrow);

                x += arrow.getWidth() - 3;
                height = Math.max(height, arrow.getHeight());

                var docCount = step.getDocsExamined();
                // A negative examined count counts as unknown. Otherwise the count sits on the row
                // above the arrow, ending one column before the arrow's right edge.
                if (docCount >= 0) {
                    var box = createDocCount(docCount);
                    box.setX(arrow.getRight() - box.getWidth() - 1);
                    box.setY(arrow.getY() - 1);
                    box.setTooltip(new Tooltip(
                            "Document(s) examined",
                            String.format("%d document(s)", docCount)
                    ));
                    docCounts.add(box);
                }
            }

            var mainBox = createStepBox(step);
            mainBox.setX(x);
            // The minimum height of 2 plus the number of sub-stages keeps every incoming sub-stage
            // arrow inside the box, since sub-stage i enters on row i+1.
            if (mainBox.getHeight() < 2 + subStages.size()) {
                mainBox.setHeight(2 + subStages.size());
            }
            stageBoxes.add(mainBox);

            var io = step.getIoTarget();
            if (io != null) {
                // The label gets a minimum width of the box width minus 6 and a maximum of twice
                // the box width. If the label comes out wider, the box is widened to match, and
                // the label is then centered one row below. For example, box width 20 and label
                // width 16 give label.x = box.x + 2.
                var label = createIoLabel(io, mainBox.getWidth() - 6, mainBox.getWidth() * 2);
                if (mainBox.getWidth() < label.getWidth()) {
                    mainBox.setWidth(label.getWidth());
                }

                label.setX(mainBox.getX() + (mainBox.getWidth() - label.getWidth()) / 2);
                label.setY(mainBox.getBottom() + 1);
                labels.add(label);

                var bytes = io.getBytes();
                var ops = io.getOperationCount();

                // The zigzag drops from the box's center column through the gap row, runs across
                // to two columns inside the label, then descends to the label's second row.
                if (step.isRandomAccess()) {
                    var arrow = createArrow(
                            new Point(mainBox.getX() + mainBox.getWidth() / 2, mainBox.getBottom() - 1),
                            new Point(mainBox.getX() + mainBox.getWidth() / 2, mainBox.getBottom()),
                            new Point(label.getX() + 2, mainBox.getBottom()),
                            new Point(label.getX() + 2, label.getY() + 1)
                    );

                    arrow.setTooltip(new Tooltip("Random I/O operation", String.format(
                                "The zigzag arrow indicates that the target %s is accessed in random order",
                                io.getType().toLowerCase()
                    )));

                    // The size text is placed only when both the operation count and the byte
                    // count are known, on the gap row two columns right of the arrow's vertical
                    // leg.
                    if (ops >= 0) {
                        var description = new Tooltip(
                                "I/O operation count",
                                String.format(
                                        "%d I/O operation(s)%s", ops,
                                        bytes >= 0 ? String.format(", estimated %d byte(s)", bytes) : ""
                                )
                        );

                        if (bytes >= 0) {
                            var ioBox = createText(FileNameUtils.formatSize(bytes));
                            ioBox.setY(mainBox.getBottom());
                            ioBox.setX(mainBox.getX() + mainBox.getWidth() / 2 + 2);
                            ioBox.setTooltip(description);
                            ioBoxes.add(ioBox);
                        }
                    }

                    toStages.add(arrow);
                } else {
                    // The L-shape runs straight down two columns inside the label, then along the
                    // label's second row to four columns before its right edge.
                    var arrow = createArrow(
                            new Point(label.getX() + 2, mainBox.getBottom() - 1),
                            new Point(label.getX() + 2, label.getY() + 1),
                            new Point(label.getRight() - 4, label.getY() + 1)
                    );

                    arrow.setTooltip(new Tooltip("Sequential I/O operation", String.format(
                            "The L-shaped arrow indicates that the target %s is accessed sequentially",
                            io.getType().toLowerCase()
                    )));

                    if (ops >= 0) {
                        var description = new Tooltip(
                                "I/O operation count",
                                String.format(
                                        "%d I/O operation(s)%s", ops,
                                        bytes >= 0 ? String.format(", estimated %d byte(s)", bytes) : ""
                                )
                        );

                        // Placed on the gap row, two columns right of the vertical leg at label.x
                        // + 2.
                        if (bytes >= 0) {
                            var ioBox = createText(FileNameUtils.formatSize(bytes));
                            ioBox.setY(mainBox.getBottom());
                            ioBox.setX(label.getX() + 4);
                            ioBox.setTooltip(description);
                            ioBoxes.add(ioBox);
                        }
                    }

                    toStages.add(arrow);
                }

                // The column advances by the wider of the box and the label, and height covers
                // everything from the box top to the label bottom.
                x += Math.max(mainBox.getWidth(), label.getWidth());
                height = Math.max(height, label.getBottom() - mainBox.getY());
            } else {
                x += mainBox.getWidth();
                height = Math.max(height, mainBox.getHeight());
            }
            first = false;
        }

        // Every sub-layout starts at column x + subStageX. The first sits at row 0, and each later
        // one sits one row below the bottom of the previous one, so after the loop y is the total
        // stacked height.
        for (var i = 0; i < subStages.size(); i++) {
            var subStage = subStages.get(i);
            var layout = createLayout(subStage);
            layout.setX(x + subStageX);
            if (i == 0) {
                layout.setY(y);
                y = layout.getHeight();
            } else {
                layout.setY(y + 1);
                y += layout.getHeight() + 1;
            }

            subW = Math.max(subW, layout.getWidth());
            subLayouts.add(layout);

            ArrowPath arrow;
            // The first sub-stage joins by a straight arrow on row 1. Sub-stage i joins by leaving
            // its sub-layout's second row, turning at column x+subStageX-4i-1, rising to row i+1
            // and ending at x-2. With three sub-stages (subStageX 14), those turning columns are
            // x+9 and x+5, so the vertical legs never overlap.
            if (i == 0) {
                arrow = createArrow(
                        new Point(x + subStageX, 1),
                        new Point(x - 2, 1)
                );
            } else {
                arrow = createArrow(
                        new Point(x + subStageX, layout.getY() + 1),
                        new Point(x + subStageX - 4 * i - 1, layout.getY() + 1),
                        new Point(x + subStageX - 4 * i - 1, i + 1),
                        new Point(x - 2, i + 1)
                );
            }

            toParent.add(arrow);
            arrow.setTooltip(new Tooltip(
                    "Next stage",
                    "This arrow indicates transfer of the documents to the next stage"
            ));

            var docCount = subStage.getDocCount();
            // The count is right-aligned to end just before the sub-layout's left column x +
            // subStageX. For example, a box width of 5 with that column at 64 gives x=59.
            if (docCount >= 0) {
                var box = createDocCount(docCount);
                box.setX(x + subStageX - box.getWidth());
                box.setY(arrow.getBottom() - 2);
                box.setTooltip(new Tooltip(
                        "Document count",
                        String.format("%d document(s)", docCount)
                ));
                docCounts.add(box);
            }
        }

        // Width covers the step row, the arrow gap and the widest sub-layout, and height is the
        // taller of the step row and the sub-layout stack.
        setWidth(x + subStageX + subW);
        setHeight(Math.max(height, y));

        // Children are added only now that all of them are positioned, grouped by kind in this
        // fixed order.
        stageBoxes.forEach(this::add);
        subLayouts.forEach(this::add);
        labels.forEach(this::add);
        toStages.forEach(this::add);
        toParent.forEach(this::add);
        ioBoxes.forEach(this::add);
        docCounts.forEach(this::add);
    }

    /**
     * The layout has nothing of its own to draw.
     */
    @Override
    public void draw(Canvas canvas) {
    }

    /**
     * The layout's own area never counts as a hit.
     */
    @Override
    protected boolean hitTest(Canvas canvas, int x, int y) {
        return false;
    }
}
