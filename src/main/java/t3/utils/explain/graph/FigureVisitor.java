package t3.utils.explain.graph;

import t3.utils.explain.graph.base.LabelFigure;

/**
 * Told of each figure that a hit test at a point finds, outer figures before the ones inside them.
 */
public interface FigureVisitor {
    /**
     * Called once for each figure whose contains test passes at the point.
     */
    void visitFigure(LabelFigure figure);
}
