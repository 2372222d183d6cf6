/*
 * Builds a framed label for an I/O target, stacked as an icon row chosen by the target's class, a
 * row with the target type, and, after addName, a row with the abbreviated display name.
 * setIoTarget creates the first two rows, and addName adds the third and packs the frame around
 * them. Every width change lays the children out again.
 */
package t3.utils.ascii;

import t3.utils.FileNameUtils;
import t3.utils.explain.IoTarget;
import t3.utils.explain.diagram.Canvas;
import t3.utils.explain.diagram.Diagram;
import t3.utils.explain.diagram.ascii.AsciiBox;
import t3.utils.explain.diagram.ascii.AsciiCanvas;
import t3.utils.explain.diagram.shapes.IoLabelShape;
import t3.utils.explain.plan.steps.targets.CollectionTarget;
import t3.utils.explain.plan.steps.targets.IndexTarget;

public class IconLabel extends IoLabelShape implements AsciiBox {
    public IconLabel(Diagram parent) {
        super(parent);
    }

    @Override
    public void setIoTarget(IoTarget io) {
        super.setIoTarget(io);

        var icon = createLabel(iconFor(getIoTarget()));
        icon.setY(0);

        var type = createText(getIoTarget().getType());
        type.setY(1);
    }

    /**
     * The name is abbreviated to maxWidth minus 4 characters, and minWidth is passed to pack.
     */
    public void addName(int minWidth, int maxWidth) {
        // For example, maxWidth 40 abbreviates the display name to at most 36 characters before it
        // goes on row 2.
        var name = createText(FileNameUtils.abbreviate(getIoTarget().getDisplayName(), maxWidth - 4));
        name.setY(2);

        pack(minWidth);
    }

    @Override
    public void setWidth(int width) {
        super.setWidth(width);
        // Children are laid out again on every width change, so widening the label to match its
        // box moves its rows to fit.
        layoutChildren();
    }

    @Override
    public void draw(Canvas canvas) {
        drawFrame((AsciiCanvas)canvas);
    }

    /**
     * Only CollectionTarget and IndexTarget have icons; any other target throws
     * IllegalArgumentException, which makes setIoTarget fail for it.
     */
    private static String iconFor(IoTarget io) {
        if (io instanceof CollectionTarget) {
            return "{}";
        }
        if (io instanceof IndexTarget) {
            return "≡≡";
        }
        throw new IllegalArgumentException(String.format("no icon for %s", io.getClass().getSimpleName()));
    }
}
