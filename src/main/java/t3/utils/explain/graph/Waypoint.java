package t3.utils.explain.graph;

import java.awt.Point;

/**
 * A point an arrow figure passes through, relative to the arrow's start.
 */
public class Waypoint extends Point {
    /**
     * Only the differences between waypoints matter, because route shifts them into the arrow's
     * own box.
     */
    public Waypoint(int x, int y) {
        super(x, y);
    }
}
