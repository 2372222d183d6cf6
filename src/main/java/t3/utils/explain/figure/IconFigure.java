/*
 * Draws one image at its natural size: setImage takes the image from the canvas's loader and
 * copies its pixel bounds into the figure's size, so it must run before layout or painting.
 */
package t3.utils.explain.figure;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

import t3.utils.explain.graph.Canvas;
import t3.utils.explain.graph.FigureVisitor;
import t3.utils.explain.graph.base.LabelFigure;

/**
 * An image from the class path, at its own size.
 */
public class IconFigure extends LabelFigure {
    private Image image;

    public IconFigure(Canvas aCanvas) {
        super(aCanvas);
    }

    public void setImage(String aPath) {
        image = getCanvas().getImage(aPath);
        Rectangle bounds = image.getBounds();
        setWidth(bounds.width);
        setHeight(bounds.height);
    }

    @Override
    public void paint(GC aGC) {
        // Origin 0,0 suffices because paintTree has already translated the context to this
        // figure's place.
        aGC.drawImage(image, 0, 0);
    }

    @Override
    public void visit(FigureVisitor aVisitor) {
        aVisitor.visitFigure(this);
    }
}
