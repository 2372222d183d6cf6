package t3.utils.explain.diagram.ascii;

import java.awt.Point;

import t3.utils.ascii.RequestBox;
import t3.utils.explain.PlanStage;
import t3.utils.explain.diagram.Canvas;
import t3.utils.explain.diagram.Tooltip;
import t3.utils.explain.diagram.shapes.LayoutShape;

/**
 * A whole query plan as text: the request box with the total duration on the left, and the plan's
 * stage layout to its right with an arrow carrying the returned documents back to the request.
 */
public class TextDiagram extends LayoutShape implements AsciiShape {
    private AsciiCanvas canvas;

    public TextDiagram() {
        super(null);
    }

    public void layout(String requestName, long totalDurationMillis, PlanStage plan) {
        // Made directly rather than through a factory, so it is added below.
        var request = new RequestBox(this);
        request.setTotalDurationMillis(totalDurationMillis);
        request.setText(requestName);

        int x = request.getRight();
        var docCount = plan.getDocCount();
        var count = docCount >= 0 ? createDocCount(docCount) : null;
        // At least 8 columns, or the count's width plus 3: a count 7 wide gives 10.
        int length = Math.max(8, count == null ? 0 : count.getWidth() + 3);
        // Points from the layout's side back to the request, on row 1, ending two columns left of
        // the request's right edge.
        var arrow = createArrow(new Point(x + length, 1), new Point(x - 2, 1));
        arrow.setTooltip(new Tooltip("Result", "This arrow indicates the documents returned by the query"));
        if (count != null) {
            // Right-aligned one column short of the arrow's end, one row above it.
            count.setX(arrow.getRight() - count.getWidth() - 1);
            count.setY(arrow.getY() - 1);
            count.setTooltip(new Tooltip("Document count", String.format("%d document(s)", docCount)));
        }

        var layout = createLayout(plan);
        layout.setX(x + length);

        // The layout is the rightmost shape, so its right edge is the diagram's width.
        setWidth(layout.getRight());
        setHeight(Math.max(request.getBottom(), layout.getBottom()));

        // Add order is drawing order: the arrow and count lie on top and win tooltip lookups.
        add(request);
        add(layout);
        add(arrow);
        if (count != null) {
            add(count);
        }
    }

    /**
     * Draws the diagram and returns it as lines of text.
     */
    public String render() {
        // The grid is sized to the laid-out diagram, so layout must come first.
        canvas = new AsciiCanvas(getWidth(), getHeight());
        paint(canvas);
        return canvas.toString();
    }

    /**
     * The tooltip at a column and row of the rendered text, or null.
     */
    public Tooltip tooltipAt(int column, int row) {
        return canvas == null ? null : tooltipAt(canvas, column, row);
    }

    @Override
    protected void draw(Canvas canvas) {
    }

    /**
     * The diagram itself covers no cells; only its children have tooltips.
     */
    @Override
    protected boolean hitTest(Canvas canvas, int x, int y) {
        return false;
    }
}
