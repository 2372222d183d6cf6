/*
 * Builds the framed box for a whole request: a name row and, when the total duration is known, a
 * duration row right-aligned beneath it. setText creates both, packs to a minimum width of 10, and
 * then aligns the duration. Width changes repeat the layout and the alignment.
 */
package t3.utils.ascii;

import t3.utils.explain.diagram.Canvas;
import t3.utils.explain.diagram.Diagram;
import t3.utils.explain.diagram.Tooltip;
import t3.utils.explain.diagram.ascii.AsciiBox;
import t3.utils.explain.diagram.ascii.AsciiCanvas;
import t3.utils.explain.diagram.shapes.RequestShape;

public class RequestBox extends RequestShape implements AsciiBox {
    /**
     * Stays null when the total duration is negative, and alignTotal then does nothing.
     */
    DurationBox totalBox = null;

    public RequestBox(Diagram parent) {
        super(parent);
    }

    public void setText(String name) {
        var label = createText(name);
        label.setY(0);

        var duration = getTotalDurationMillis();
        // A negative total duration counts as unknown, so no duration row or tooltip is created.
        if (duration >= 0) {
            totalBox = createDuration(duration);
            totalBox.setY(label.getBottom());
            totalBox.setTooltip(new Tooltip(
                    "Total request duration",
                    String.format("The entire query took %d millisecond(s) to run", duration)
            ));
        }

        pack(10);
        alignTotal();
    }

    private void alignTotal() {
        if (totalBox != null) {
            // Puts the duration's right edge two columns in from the box width. For example, a
            // width of 20 and a duration text of width 5 give x=13.
            totalBox.setX(getWidth() - totalBox.getWidth() - 2);
        }
    }

    @Override
    public void setWidth(int width) {
        super.setWidth(width);
        layoutChildren();
        // Alignment runs after layoutChildren, so the right-aligned x it sets is the value that
        // stays in effect.
        alignTotal();
    }

    @Override
    public void draw(Canvas canvas) {
        drawFrame((AsciiCanvas)canvas);
    }
}
