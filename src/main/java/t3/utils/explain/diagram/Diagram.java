package t3.utils.explain.diagram;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import t3.utils.ascii.ArrowPath;
import t3.utils.ascii.DocCountBox;
import t3.utils.ascii.DurationBox;
import t3.utils.ascii.IconLabel;
import t3.utils.ascii.StageBox;
import t3.utils.ascii.StageLayout;
import t3.utils.ascii.TextBox;
import t3.utils.ascii.TextLabel;
import t3.utils.explain.IoTarget;
import t3.utils.explain.PlanStage;
import t3.utils.explain.PlanStep;

/**
 * Base of the text diagram's shapes: a box placed relative to its parent shape, with child shapes
 * drawn after it in the order they were added, an optional tooltip, and factories for the shapes
 * a plan is drawn with. The factories attach what they make only in shapes that hold their
 * content (see {@link #created}); layouts add their children themselves.
 */
public abstract class Diagram {
    private final Diagram parent;
    private final List<Diagram> children = new ArrayList<>();
    private int x;
    private int y;
    private int width;
    private int height;
    private Tooltip tooltip;

    protected Diagram(Diagram parent) {
        this.parent = parent;
    }

    protected abstract void draw(Canvas canvas);

    /**
     * Whether the cell, relative to this shape, hits it.
     */
    protected boolean hitTest(Canvas canvas, int x, int y) {
        // Covers the cells from 0 up to, but not including, width and height: width 5 hits x 0 to
        // 4.
        return x >= 0 && y >= 0 && x < width && y < height;
    }

    /**
     * Draws this shape and then its children, each in its own coordinates.
     */
    public void paint(Canvas canvas) {
        // The shift is undone after the children, so siblings start from the parent's origin
        // again.
        canvas.translate(x, y);
        draw(canvas);
        for (Diagram child : children) {
            child.paint(canvas);
        }
        canvas.translate(-x, -y);
    }

    /**
     * The tooltip of the last drawn shape with one at the cell, relative to the parent; null when
     * none. Arrows know their cells only once drawn.
     */
    public Tooltip tooltipAt(Canvas canvas, int x, int y) {
        // Searched from last to first, so the shape drawn last, which lies on top, wins.
        for (int i = children.size() - 1; i >= 0; i--) {
            // Coordinates become relative to this shape before the children see them.
            Tooltip found = children.get(i).tooltipAt(canvas, x - this.x, y - this.y);
            if (found != null) {
                return found;
            }
        }
        // This shape's own tooltip counts only when no child had one at the cell.
        return tooltip != null && hitTest(canvas, x - this.x, y - this.y) ? tooltip : null;
    }

    public void add(Diagram child) {
        children.add(child);
    }

    public List<Diagram> getChildren() {
        return children;
    }

    /**
     * Called with each shape a factory makes; shapes that hold their content attach it here.
     */
    protected void created(Diagram child) {
    }

    public Tooltip getTooltip() {
        return tooltip;
    }

    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getRight() {
        return x + width;
    }

    public int getBottom() {
        return y + height;
    }

    /**
     * The base created() attaches nothing, so a layout must add what it makes itself, as
     * TextDiagram does.
     */
    public ArrowPath createArrow(Point... points) {
        var arrow = new ArrowPath(this);
        arrow.route(points);
        created(arrow);
        return arrow;
    }

    public DocCountBox createDocCount(long docCount) {
        var box = new DocCountBox(this);
        box.setDocCount(docCount);
        created(box);
        return box;
    }

    public DurationBox createDuration(long durationMs) {
        var box = new DurationBox(this);
        box.setDuration(durationMs);
        created(box);
        return box;
    }

    public TextBox createText(String text) {
        var box = new TextBox(this);
        box.setText(text);
        created(box);
        return box;
    }

    public TextLabel createLabel(String text) {
        var label = new TextLabel(this);
        label.setText(text);
        created(label);
        return label;
    }

    public StageBox createStepBox(PlanStep step) {
        var box = new StageBox(this);
        box.setStep(step);
        created(box);
        return box;
    }

    /**
     * A label for the target at least minWidth wide, its name cut to fit within maxWidth.
     */
    public IconLabel createIoLabel(IoTarget io, int minWidth, int maxWidth) {
        var label = new IconLabel(this);
        label.setIoTarget(io);
        label.addName(minWidth, maxWidth);
        created(label);
        return label;
    }

    public StageLayout createLayout(PlanStage stage) {
        var layout = new StageLayout(this);
        layout.layout(stage);
        created(layout);
        return layout;
    }
}
