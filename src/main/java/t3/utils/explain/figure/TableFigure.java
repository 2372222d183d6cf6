package t3.utils.explain.figure;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;

import t3.utils.FileNameUtils;
import t3.utils.explain.TableAccess;
import t3.utils.explain.graph.Canvas;
import t3.utils.explain.graph.FigureVisitor;
import t3.utils.explain.graph.base.LabelFigure;

/**
 * The collection or index a stage reads: a frame with the kind of target over its name, below a
 * band as deep as an icon and a line, where the stage's I/O arrow ends.
 */
public class TableFigure extends LabelFigure {
    /**
     * Blank pixels at the top where the stage's I/O arrow ends.
     */
    private static final int ARROW_BAND = 16;

    private String type;
    private String name;

    public TableFigure(Canvas aCanvas) {
        super(aCanvas);
    }

    /**
     * At least aMinWidth wide; the name is cut so the figure stays within aMaxWidth.
     */
    public void setTableAccess(TableAccess aAccess, int aMinWidth, int aMaxWidth) {
        type = aAccess.getType();
        // The width of "0" is used for every character, kept at least 1 so the division below
        // never divides by zero.
        int charWidth = Math.max(1, getCanvas().textExtent("0").x);
        // Characters that fit in aMaxWidth less two spacings each side: 200 max, 4 spacing and 8
        // per character allow 23.
        name = FileNameUtils.abbreviate(aAccess.getName(), (aMaxWidth - getSpacing() * 4) / charWidth);
        int textWidth = Math.max(getCanvas().textExtent(type).x, getCanvas().textExtent(name).x);
        // The result can exceed aMaxWidth when aMinWidth does, since aMinWidth wins.
        setWidth(Math.max(aMinWidth, textWidth + getSpacing() * 4));
        // The band, then one blank line, the type line, the name line and one spacing below.
        setHeight(ARROW_BAND + getLineHeight() * 3 + getSpacing());
    }

    @Override
    public void paint(GC aGC) {
        aGC.setBackground(aGC.getDevice().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
        // The -1 keeps the right and bottom edges inside the figure's size.
        aGC.fillRectangle(0, 0, getWidth() - 1, getHeight() - 1);
        aGC.setForeground(aGC.getDevice().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
        aGC.drawRectangle(0, 0, getWidth() - 1, getHeight() - 1);
        aGC.setForeground(aGC.getDevice().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
        aGC.drawText(type, (getWidth() - aGC.textExtent(type).x) / 2, ARROW_BAND + getLineHeight(), true);
        aGC.drawText(name, (getWidth() - aGC.textExtent(name).x) / 2, ARROW_BAND + getLineHeight() * 2, true);
    }

    @Override
    public void visit(FigureVisitor aVisitor) {
        aVisitor.visitFigure(this);
    }
}
