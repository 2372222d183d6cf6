/*
 * Shows a document count as plain text on a single row: setting the count sizes the shape to the
 * length of getText() and one row high, and draw writes that text at the shape's own origin.
 */
package t3.utils.ascii;

import t3.utils.explain.diagram.Canvas;
import t3.utils.explain.diagram.Diagram;
import t3.utils.explain.diagram.ascii.AsciiCanvas;
import t3.utils.explain.diagram.ascii.AsciiShape;
import t3.utils.explain.diagram.shapes.DocCountShape;

public class DocCountBox extends DocCountShape implements AsciiShape {
    public DocCountBox(Diagram parent) {
        super(parent);
    }

    @Override
    public void setDocCount(long docCount) {
        super.setDocCount(docCount);
        setWidth(getText().length());
        setHeight(1);
    }

    @Override
    public void draw(Canvas canvas) {
        ((AsciiCanvas) canvas).drawText(0, 0, getText());
    }
}
