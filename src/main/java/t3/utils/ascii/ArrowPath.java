/*
 * Draws an arrow made of horizontal and vertical segments onto an ASCII canvas using box-drawing
 * glyphs. route() validates the corner points and sets the shape's bounds to their bounding box,
 * and draw() then paints each segment relative to that box and finishes with a direction tip. Each
 * cell the canvas accepts is recorded, and hitTest answers from that record. route must run before
 * draw, because draw takes the first point unconditionally and an empty list throws
 * NoSuchElementException.
 */
package t3.utils.ascii;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import t3.utils.explain.diagram.Canvas;
import t3.utils.explain.diagram.Diagram;
import java.awt.Point;
import t3.utils.explain.diagram.ascii.AsciiCanvas;
import t3.utils.explain.diagram.ascii.AsciiShape;
import t3.utils.explain.diagram.shapes.ArrowShape;

public class ArrowPath extends ArrowShape implements AsciiShape {
    /**
     * Corner points in absolute diagram coordinates, kept in route order; each consecutive pair is
     * one segment.
     */
    private List<Point> points = new ArrayList<>();
    /**
     * Cells in shape-local coordinates that drawChar accepted during draw; empty until the first
     * draw.
     */
    private Set<Point> filledCells = new HashSet<>();

    public ArrowPath(Diagram parent) {
        super(parent);
    }

    public void route(Point... points) {
        if (points.length < 2) {
            throw new IllegalArgumentException("expected at least two arrow path points");
        }

        // A step is rejected when it is diagonal (both coordinates change) or has zero length (the
        // same point repeated).
        Point prev = null;
        for (Point point : points) {
            if (prev != null &&
                    ((point.x != prev.x && point.y != prev.y) ||
                            (point.y == prev.y && point.x == prev.x))) {
                throw new IllegalArgumentException("ascii arrows support only horizontal and vertical segments");
            }

            this.points.add(point);
            prev = point;
        }

        // Bounds are the inclusive bounding box of the points. For example, (10,1) and (2,1) give
        // x=2, y=1, width 10-2+1=9 and height 1.
        this.setX(this.points.stream().map(p -> p.x).reduce(Integer.MAX_VALUE, Integer::min));
        this.setY(this.points.stream().map(p -> p.y).reduce(Integer.MAX_VALUE, Integer::min));
        this.setWidth(this.points.stream().map(p -> p.x).reduce(Integer.MIN_VALUE, Integer::max) - this.getX() + 1);
        this.setHeight(this.points.stream().map(p -> p.y).reduce(Integer.MIN_VALUE, Integer::max) - this.getY() + 1);
    }

    @Override
    public void draw(Canvas canvas) {
        var iterator = points.iterator();
        var prev = iterator.next();
        var x = 0;
        var y = 0;
        Character tip = null;
        while (iterator.hasNext()) {
            var next = iterator.next();
            // length counts both end cells of the segment, so the loop below writes length-2 body
            // cells between the head and the tail.
            int dx = 0, dy = 0, length = 0;
            Character head = null, tail = null, rest = null;
            if (next.x == prev.x && next.y != prev.y) {
                if (next.y > prev.y) {
                    head = '╷';
                    rest = '│';
                    tail = '╵';
                    tip = '▼';
                    dy = 1;
                    length = next.y - prev.y + 1;
                }
                else {
                    head = '╵';
                    rest = '│';
                    tail = '╷';
                    tip = '▲';
                    dy = -1;
                    length = prev.y - next.y + 1;
                }
            }
            else if (next.y == prev.y && next.x != prev.x) {
                if (next.x > prev.x) {
                    head = '╶';
                    rest = '─';
                    tail = '╴';
                    tip = '►';
                    dx = 1;
                    length = next.x - prev.x + 1;
                }
                else {
                    head = '╴';
                    rest = '─';
                    tail = '╶';
                    tip = '◄';
                    dx = -1;
                    length = prev.x - next.x + 1;
                }
            }
            else {
                throw new IllegalArgumentException("ascii arrows support only horizontal and vertical segments");
            }

            // Converts the segment's start point from diagram coordinates to local ones by
            // subtracting the origin set in route. For example, going left from (10,1) to (2,1)
            // with origin x=2 starts at local 8, writes seven '─' cells and puts the tail at local
            // 0.
            x = prev.x - this.getX();
            y = prev.y - this.getY();
            putChar(canvas, x, y, head);
            x += dx;
            y += dy;

            for (var i = 0; i < length - 2; i++) {
                putChar(canvas, x, y, rest);
                x += dx;
                y += dy;
            }

            putChar(canvas, x, y, tail);

            // The end cell of this segment becomes the start cell of the next one, so at a corner
            // both the tail glyph and the next head glyph are written to the same cell.
            prev = next;
        }

        // the tip overwrites the end of the last segment
        putChar(canvas, x, y, tip);
    }

    /**
     * Requires an AsciiCanvas and throws ClassCastException for any other canvas. Only cells for
     * which drawChar returns true are remembered for hit testing.
     */
    private void putChar(Canvas canvas, int x, int y, Character c) {
        if (((AsciiCanvas) canvas).drawChar(x, y, c)) {
            filledCells.add(new Point(x, y));
        }
    }

    /**
     * Scan coordinates are compared with the local cells recorded by putChar, so this returns
     * false for every cell until draw has run.
     */
    @Override
    protected boolean hitTest(Canvas canvas, int scanX, int scanY) {
        return filledCells.contains(new Point(scanX, scanY));
    }
}
