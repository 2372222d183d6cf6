/*
 * Holds its own text string and draws it on a single row at its origin; setText sizes the label to
 * the text length and one row high, and a null text throws NullPointerException there.
 */
package t3.utils.ascii;

import t3.utils.explain.diagram.Canvas;
import t3.utils.explain.diagram.Diagram;
import t3.utils.explain.diagram.ascii.AsciiCanvas;
import t3.utils.explain.diagram.ascii.AsciiShape;
import t3.utils.explain.diagram.shapes.LabelShape;

public class TextLabel extends LabelShape implements AsciiShape {
    private String text;

    public TextLabel(Diagram parent) {
        super(parent);
    }

    public void setText(String text) {
        this.text = text;
        setWidth(text.length());
        setHeight(1);
    }

    @Override
    protected void draw(Canvas canvas) {
        ((AsciiCanvas) canvas).drawText(0, 0, text);
    }
}
