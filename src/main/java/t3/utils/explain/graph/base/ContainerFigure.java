package t3.utils.explain.graph.base;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;

import t3.utils.explain.PlanNode;
import t3.utils.explain.diagram.Tooltip;
import t3.utils.explain.figure.DurationFigure;
import t3.utils.explain.figure.IconFigure;
import t3.utils.explain.figure.NodeLabel;
import t3.utils.explain.graph.Canvas;
import t3.utils.explain.graph.figure.InsetFigure;
import t3.utils.explain.graph.figure.StageFigureVisitor;

/**
 * A framed figure for one plan node whose icon, labels and duration are its children, centred
 * across its width. Unlike the base factories, its own factories attach what they make.
 */
public abstract class ContainerFigure extends LabelFigure {
    private PlanNode planNode;

    protected ContainerFigure(Canvas aCanvas) {
        super(aCanvas);
    }

    public void layout(PlanNode aPlanNode) {
        // Only records the node. setNotes reads its title, so this must be called first.
        planNode = aPlanNode;
    }

    public PlanNode getPlanNode() {
        return planNode;
    }

    /**
     * Unlike the base factories, these attach what they make, so each call adds a child.
     */
    public IconFigure createIcon(String aPath) {
        IconFigure figure = new IconFigure(getCanvas());
        figure.setImage(aPath);
        addChild(figure);
        return figure;
    }

    @Override
    public NodeLabel createLabel(String aText) {
        NodeLabel figure = super.createLabel(aText);
        addChild(figure);
        return figure;
    }

    public DurationFigure createDuration(long aDuration) {
        DurationFigure figure = new DurationFigure(getCanvas());
        figure.setDuration(aDuration);
        addChild(figure);
        return figure;
    }

    /**
     * Moves the children down by the offset plus one spacing and sizes the frame around them:
     * two spacings each side, and the inset figure's offset (else one spacing) below.
     */
    public void setContentOffset(int aOffset) {
        // Each call shifts every child again. For example, a child at top 0 and height 20 with
        // offset 10 and spacing 4 moves to 14, and the frame becomes 38 high.
        int width = 0;
        int bottom = 0;
        for (LabelFigure child : getChildren()) {
            child.setTop(child.getTop() + aOffset + getSpacing());
            width = Math.max(width, child.getWidth());
            bottom = Math.max(bottom, child.getBottom());
        }
        setHeight(bottom + (this instanceof InsetFigure ? ((InsetFigure) this).getOffset() : getSpacing()));
        // Width ignores the children's left positions; updateLayout centres them afterwards.
        setWidth(width + getSpacing() * 4);
    }

    /**
     * Centres the children across the current width.
     */
    public void updateLayout() {
        for (LabelFigure child : getChildren()) {
            // Call once the width is final. A child wider than the frame gets a negative left.
            child.setLeft((getWidth() - child.getWidth()) / 2);
        }
    }

    /**
     * The notes become the figure's tooltip, under the node's title on one line.
     */
    public void setNotes(String aNotes) {
        setTooltip(new Tooltip(planNode.getTitle().replace('\n', ' '), aNotes));
    }

    public void paintFrame(GC aGC) {
        aGC.setBackground(aGC.getDevice().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        // Corner arcs of two spacings, with -1 keeping the outline inside the figure's size.
        aGC.fillRoundRectangle(0, 0, getWidth() - 1, getHeight() - 1, getSpacing() * 2, getSpacing() * 2);
        aGC.setForeground(aGC.getDevice().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
        aGC.drawRoundRectangle(0, 0, getWidth() - 1, getHeight() - 1, getSpacing() * 2, getSpacing() * 2);
    }

    public void visitStage(StageFigureVisitor aVisitor) {
        aVisitor.visitStage(this);
    }
}
