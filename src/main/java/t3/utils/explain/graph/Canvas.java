package t3.utils.explain.graph;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

import t3.utils.explain.diagram.Tooltip;
import t3.utils.explain.graph.base.ContainerFigure;
import t3.utils.explain.graph.base.LabelFigure;
import t3.utils.explain.graph.figure.StageFigureVisitor;
import t3.utils.gui.ImageLoader;

/**
 * The SWT control the plan figures measure their text on and paint on; it shows one root figure
 * with a margin around it and the tooltip of the figure under the mouse.
 */
public class Canvas {
    /** Pixels between neighbouring parts of a figure. */
    public static final int SPACING = 4;
    /**
     * Blank border of 16 pixels around the root figure. Painting, sizing and hit tests all offset
     * by it.
     */
    private static final int MARGIN = SPACING * 4;

    private final Control control;
    private LabelFigure figure;

    public Canvas(Control control) {
        this.control = control;
        control.addPaintListener(e -> {
            // Nothing is painted until setFigure is called.
            if (figure != null) {
                figure.paintTree(e.gc, MARGIN, MARGIN);
            }
        });
        control.addListener(SWT.MouseMove, e -> {
            Tooltip tooltip = getTooltipAt(e.x, e.y);
            String text = tooltip == null ? null : tooltip.toString();
            // Updates only when the tooltip text changes, with null meaning no tooltip.
            if (text == null ? control.getToolTipText() != null : !text.equals(control.getToolTipText())) {
                control.setToolTipText(text);
            }
        });
    }

    public Point textExtent(String text) {
        // Each call makes its own GC on the control and disposes it, since a GC holds native
        // resources.
        GC gc = new GC(control);
        try {
            return gc.textExtent(text);
        } finally {
            gc.dispose();
        }
    }

    public int getLineHeight() {
        GC gc = new GC(control);
        try {
            return gc.getFontMetrics().getHeight();
        } finally {
            gc.dispose();
        }
    }

    public Image getImage(String path) {
        return ImageLoader.load(path);
    }

    /**
     * Shows the figure, sizing the control to it.
     */
    public void setFigure(LabelFigure figure) {
        this.figure = figure;
        // The figure must already be sized. The control gets that size plus a margin on each side.
        control.setSize(figure.getWidth() + MARGIN * 2, figure.getHeight() + MARGIN * 2);
        control.redraw();
    }

    /**
     * The tooltip of the innermost figure with one at the control's point, or null.
     */
    public Tooltip getTooltipAt(int x, int y) {
        Tooltip[] found = new Tooltip[1];
        StageFigureVisitor visitor = new StageFigureVisitor() {
            @Override
            public void visitFigure(LabelFigure hit) {
                // Outer figures are visited before inner ones, so the last tooltip kept is the
                // innermost one.
                if (hit.getTooltip() != null) {
                    found[0] = hit.getTooltip();
                }
            }

            @Override
            public void visitStage(ContainerFigure hit) {
                // Stage figures count like any other figure when looking for a tooltip.
                visitFigure(hit);
            }
        };
        if (figure != null) {
            figure.hitTest(visitor, x - MARGIN, y - MARGIN);
        }
        return found[0];
    }
}
