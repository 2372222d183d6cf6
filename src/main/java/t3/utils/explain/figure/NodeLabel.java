/*
 * Shows one line of text: setText stores it and sizes the figure to the canvas's measured extent,
 * so it must run before layout or painting.
 */
package t3.utils.explain.figure;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

import t3.utils.explain.graph.Canvas;
import t3.utils.explain.graph.FigureVisitor;
import t3.utils.explain.graph.base.LabelFigure;

/**
 * One line of text, sized to it.
 */
public class NodeLabel extends LabelFigure {
    private String text;

    public NodeLabel(Canvas aCanvas) {
        super(aCanvas);
    }

    public void setText(String aText) {
        text = aText;
        Point extent = getCanvas().textExtent(aText);
        setWidth(extent.x);
        setHeight(extent.y);
    }

    @Override
    public void paint(GC aGC) {
        // True draws the text transparently, over whatever the parent painted.
        aGC.drawText(text, 0, 0, true);
    }

    @Override
    public void visit(FigureVisitor aVisitor) {
        aVisitor.visitFigure(this);
    }
}
