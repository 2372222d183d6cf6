package t3.utils.explain.figure;

import t3.utils.explain.graph.Canvas;

/**
 * A document count written beside an arrow.
 */
public class CountFigure extends NodeLabel {
    public CountFigure(Canvas aCanvas) {
        super(aCanvas);
    }

    /**
     * Shown with grouping separators in the root locale, so 1234567 reads 1,234,567.
     */
    public void setCount(long aCount) {
        setText(formatCount(aCount));
    }
}
