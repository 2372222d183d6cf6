package t3.utils.explain.graph.figure;

import t3.utils.explain.graph.FigureVisitor;
import t3.utils.explain.graph.base.ContainerFigure;

/**
 * A figure visitor that is also told of stage figures, which visit themselves through this.
 */
public interface StageFigureVisitor extends FigureVisitor {
    /**
     * ContainerFigure.visitStage calls this with itself.
     */
    void visitStage(ContainerFigure figure);
}
