package t3.utils.explain.diagram.ascii;

import java.util.List;

import t3.utils.explain.diagram.Diagram;

/**
 * A shape framed in box-drawing characters, whose children sit inside the frame in the box's own
 * coordinates and are centred across its width.
 */
public interface AsciiBox {
    int getWidth();

    int getHeight();

    void setWidth(int width);

    void setHeight(int height);

    List<Diagram> getChildren();

    default void drawFrame(AsciiCanvas canvas) {
        // Last column and row: width 10 puts the corners at 0 and 9, and the edges at 1 to 8.
        int right = getWidth() - 1;
        int bottom = getHeight() - 1;
        for (int x = 1; x < right; x++) {
            canvas.drawChar(x, 0, '─');
            canvas.drawChar(x, bottom, '─');
        }
        for (int y = 1; y < bottom; y++) {
            canvas.drawChar(0, y, '│');
            canvas.drawChar(right, y, '│');
        }
        canvas.drawChar(0, 0, '┌');
        canvas.drawChar(right, 0, '┐');
        canvas.drawChar(0, bottom, '└');
        canvas.drawChar(right, bottom, '┘');
    }

    /**
     * Moves the children, placed from row 0, one row down inside the top frame and sizes the box
     * around them: a frame and a blank column each side, at least minWidth wide. Called once,
     * after the content is made.
     */
    default void pack(int minWidth) {
        int width = 0;
        int bottom = 0;
        for (Diagram child : getChildren()) {
            // Shifts each child one row down, below the top frame. A second pack would shift them
            // again.
            child.setY(child.getY() + 1);
            width = Math.max(width, child.getWidth());
            bottom = Math.max(bottom, child.getBottom());
        }
        // The bottom already includes the shift; one more row holds the bottom frame. A one-row
        // child at row 0 gives height 3.
        setHeight(bottom + 1);
        // Four columns cover a frame and a blank on each side: a child 6 wide gives a box 10 wide.
        setWidth(Math.max(minWidth, width + 4));
        layoutChildren();
    }

    /**
     * Centres the children across the width.
     */
    default void layoutChildren() {
        for (Diagram child : getChildren()) {
            // Integer division puts an odd leftover column on the right: child 5 in box 10 sits at
            // x 2.
            child.setX((getWidth() - child.getWidth()) / 2);
        }
    }
}
