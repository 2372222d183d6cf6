package t3.utils.explain.diagram;

/**
 * Surface the diagram shapes draw on; it keeps the origin of the shape being drawn, so shapes
 * draw in their own coordinates.
 */
public abstract class Canvas {
    private int originX;
    private int originY;

    /**
     * Every shift must be undone by the opposite one, as Diagram.paint does. Otherwise later
     * shapes draw offset.
     */
    public void translate(int dx, int dy) {
        originX += dx;
        originY += dy;
    }

    public int getOriginX() {
        return originX;
    }

    public int getOriginY() {
        return originY;
    }
}
