package t3.utils.explain.graph.base;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Transform;

import t3.utils.explain.PlanNode;
import t3.utils.explain.QueryPlan;
import t3.utils.explain.TableAccess;
import t3.utils.explain.diagram.Tooltip;
import t3.utils.explain.figure.ArrowFigure;
import t3.utils.explain.figure.CountFigure;
import t3.utils.explain.figure.NodeLabel;
import t3.utils.explain.figure.PlanFigure;
import t3.utils.explain.figure.StageFigure;
import t3.utils.explain.figure.TableFigure;
import t3.utils.explain.graph.Canvas;
import t3.utils.explain.graph.FigureVisitor;
import t3.utils.explain.graph.Waypoint;

/**
 * Base of the plan figures: a box placed relative to its parent figure, with child figures, an
 * optional tooltip, and factories for the figures a plan is drawn with. The factories do not
 * attach what they make; addChild does.
 */
public abstract class LabelFigure {
    private final Canvas canvas;
    /**
     * Children are painted and hit-tested in insertion order, so later ones draw over earlier
     * ones.
     */
    private final List<LabelFigure> children = new ArrayList<>();
    private int left;
    private int top;
    private int width;
    private int height;
    private Tooltip tooltip;

    protected LabelFigure(Canvas aCanvas) {
        canvas = aCanvas;
    }

    protected Canvas getCanvas() {
        return canvas;
    }

    public abstract void paint(GC aGC);

    public abstract void visit(FigureVisitor aVisitor);

    /**
     * Whether the point, relative to this figure, hits it.
     */
    protected boolean contains(FigureVisitor aVisitor, int aX, int aY) {
        // Half-open box: a point exactly at the width or height is outside.
        return aX >= 0 && aY >= 0 && aX < width && aY < height;
    }

    /**
     * Paints this figure and then its children, each translated to its place; the point is the
     * parent's origin on the control.
     */
    public void paintTree(GC aGC, int aX, int aY) {
        int x = aX + left;
        int y = aY + top;
        // The transform is cleared after this figure paints, so each paint sees only its own
        // offset. Children receive their origin through x and y instead.
        Transform transform = new Transform(aGC.getDevice());
        transform.translate(x, y);
        aGC.setTransform(transform);
        paint(aGC);
        aGC.setTransform(null);
        // Disposed on every call, since a Transform holds native resources.
        transform.dispose();
        for (LabelFigure child : children) {
            child.paintTree(aGC, x, y);
        }
    }

    /**
     * Visits this figure when the point, relative to the parent, hits it, then tests the children.
     */
    public void hitTest(FigureVisitor aVisitor, int aX, int aY) {
        // Children are tested even when this figure misses, so a child lying outside its parent's
        // box can still be hit. The parent is always visited before its children.
        if (contains(aVisitor, aX - left, aY - top)) {
            visit(aVisitor);
        }
        for (LabelFigure child : children) {
            child.hitTest(aVisitor, aX - left, aY - top);
        }
    }

    public void addChild(LabelFigure aFigure) {
        children.add(aFigure);
    }

    public List<LabelFigure> getChildren() {
        // Returns the live list, so changes to it change what is painted and hit.
        return children;
    }

    public Tooltip getTooltip() {
        return tooltip;
    }

    public void setTooltip(Tooltip aTooltip) {
        tooltip = aTooltip;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int aLeft) {
        left = aLeft;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int aTop) {
        top = aTop;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int aWidth) {
        width = aWidth;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int aHeight) {
        height = aHeight;
    }

    public int getRight() {
        return left + width;
    }

    public int getBottom() {
        return top + height;
    }

    public int getSpacing() {
        return Canvas.SPACING;
    }

    public int getLineHeight() {
        // Measured anew on every call.
        return canvas.getLineHeight();
    }

    /**
     * Width of a document count as a count figure shows it.
     */
    public int getCountWidth(long aCount) {
        // Uses the same format as the count figure, so the width matches the drawn text.
        return canvas.textExtent(formatCount(aCount)).x;
    }

    public static String formatCount(long aCount) {
        // The root locale keeps the separators the same whatever the user's locale.
        return String.format(Locale.ROOT, "%,d", aCount);
    }

    /**
     * Figures come back laid out but neither placed nor attached; the caller does both.
     */
    public StageFigure createStageFigure(PlanNode aPlanNode) {
        StageFigure figure = new StageFigure(canvas);
        figure.layout(aPlanNode);
        return figure;
    }

    public PlanFigure createPlanFigure(QueryPlan aQueryPlan) {
        PlanFigure figure = new PlanFigure(canvas);
        figure.layoutPlan(aQueryPlan);
        return figure;
    }

    /**
     * A table figure at least aMinWidth wide, whose name is cut to fit aMaxWidth.
     */
    public TableFigure createTableFigure(TableAccess aAccess, int aMinWidth, int aMaxWidth) {
        TableFigure figure = new TableFigure(canvas);
        figure.setTableAccess(aAccess, aMinWidth, aMaxWidth);
        return figure;
    }

    /**
     * An arrow through the waypoints, ending in a head at the last; the count sets its thickness.
     */
    public ArrowFigure createArrow(long aCount, Waypoint... aWaypoints) {
        ArrowFigure figure = new ArrowFigure(canvas);
        figure.route(aCount, aWaypoints);
        return figure;
    }

    public CountFigure createCount(long aCount) {
        CountFigure figure = new CountFigure(canvas);
        figure.setCount(aCount);
        return figure;
    }

    public NodeLabel createLabel(String aText) {
        NodeLabel figure = new NodeLabel(canvas);
        figure.setText(aText);
        return figure;
    }
}
