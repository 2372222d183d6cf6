package t3.utils.explain.figure;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;

import t3.utils.explain.graph.Canvas;
import t3.utils.explain.graph.FigureVisitor;
import t3.utils.explain.graph.Waypoint;
import t3.utils.explain.graph.base.LabelFigure;

/**
 * An arrow along axis-parallel segments through its waypoints, with its head at the last one. The
 * figure's box is the waypoints' box grown by half a head width on each side, and the line grows
 * thicker with the number of documents it carries.
 */
public class ArrowFigure extends LabelFigure {
    private static final int HEAD_WIDTH = Canvas.SPACING * 3;

    private int[] points = new int[0];
    private int lineWidth = 1;

    public ArrowFigure(Canvas aCanvas) {
        super(aCanvas);
    }

    /**
     * Shortest horizontal arrow that leaves room for a count label of the given width.
     */
    public static int getMinLength(int aCountWidth) {
        return aCountWidth + HEAD_WIDTH * 2;
    }

    public int getHeadWidth() {
        return HEAD_WIDTH;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void route(long aCount, Waypoint... aWaypoints) {
        // One pixel for a count of zero or less, else one more per power of ten, capped at half a
        // head width: 1 gives 1, 1,000 gives 4, and a million or more gives the cap of 6.
        lineWidth = aCount <= 0 ? 1 : Math.min(HEAD_WIDTH / 2, 1 + (int) Math.log10(aCount));
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (Waypoint waypoint : aWaypoints) {
            minX = Math.min(minX, waypoint.x);
            minY = Math.min(minY, waypoint.y);
            maxX = Math.max(maxX, waypoint.x);
            maxY = Math.max(maxY, waypoint.y);
        }
        int pad = HEAD_WIDTH / 2;
        // Waypoints shift so the smallest lands at pad, which leaves room for the head's spread.
        // For example, (10,5) and (40,5) become (6,6) and (36,6), with width 42 and height 12.
        points = new int[aWaypoints.length * 2];
        for (int i = 0; i < aWaypoints.length; i++) {
            points[i * 2] = aWaypoints[i].x - minX + pad;
            points[i * 2 + 1] = aWaypoints[i].y - minY + pad;
        }
        setWidth(maxX - minX + pad * 2);
        setHeight(maxY - minY + pad * 2);
    }

    @Override
    public void paint(GC aGC) {
        // Needs at least two waypoints. The head follows the last segment, whose direction comes
        // out as -1, 0 or 1 on each axis.
        int n = points.length;
        int tipX = points[n - 2];
        int tipY = points[n - 1];
        int dx = Integer.signum(tipX - points[n - 4]);
        int dy = Integer.signum(tipY - points[n - 3]);
        int baseX = tipX - dx * HEAD_WIDTH;
        int baseY = tipY - dy * HEAD_WIDTH;
        // The line stops at the head's base instead of the tip, so a thick stroke ends under the
        // head.
        int[] line = points.clone();
        line[n - 2] = baseX;
        line[n - 1] = baseY;
        aGC.setForeground(aGC.getDevice().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
        aGC.setBackground(aGC.getDevice().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
        aGC.setLineWidth(lineWidth);
        aGC.drawPolyline(line);
        // Reset to one so later painting on the shared GC is not drawn thick.
        aGC.setLineWidth(1);
        // The two base corners lie half a head width either side of the base, across the last
        // segment's direction.
        aGC.fillPolygon(new int[] {tipX, tipY,
                baseX + dy * HEAD_WIDTH / 2, baseY + dx * HEAD_WIDTH / 2,
                baseX - dy * HEAD_WIDTH / 2, baseY - dx * HEAD_WIDTH / 2});
    }

    @Override
    public void visit(FigureVisitor aVisitor) {
        aVisitor.visitFigure(this);
    }

    /**
     * Only points within half a head width of a segment hit the arrow.
     */
    @Override
    protected boolean contains(FigureVisitor aVisitor, int aX, int aY) {
        int pad = HEAD_WIDTH / 2;
        // Each segment's box is grown by pad on every side. A single waypoint forms no segment and
        // hits nothing.
        for (int i = 2; i < points.length; i += 2) {
            if (aX >= Math.min(points[i - 2], points[i]) - pad && aX <= Math.max(points[i - 2], points[i]) + pad
                    && aY >= Math.min(points[i - 1], points[i + 1]) - pad && aY <= Math.max(points[i - 1], points[i + 1]) + pad) {
                return true;
            }
        }
        return false;
    }
}
