/*
 * Shows plain text on a single row: setText sizes the shape to the length of getText() and one row
 * high, and draw writes that text at the shape's own origin on an ASCII canvas.
 */
package t3.utils.ascii;

import t3.utils.explain.diagram.Canvas;
import t3.utils.explain.diagram.Diagram;
import t3.utils.explain.diagram.ascii.AsciiCanvas;
import t3.utils.explain.diagram.ascii.AsciiShape;
import t3.utils.explain.diagram.shapes.TextShape;

public class TextBox extends TextShape implements AsciiShape {
    public TextBox(Diagram parent) {
        super(parent);
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        setWidth(getText().length());
        setHeight(1);
    }

    @Override
    public void draw(Canvas canvas) {
        ((AsciiCanvas) canvas).drawText(0, 0, getText());
    }
}
