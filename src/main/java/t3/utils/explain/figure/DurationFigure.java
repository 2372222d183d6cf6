package t3.utils.explain.figure;

import java.util.Locale;

import t3.utils.explain.graph.Canvas;

/**
 * The milliseconds a stage took, written in its corner.
 */
public class DurationFigure extends NodeLabel {
    public DurationFigure(Canvas aCanvas) {
        super(aCanvas);
    }

    public void setDuration(long aDuration) {
        // The root locale keeps the separator fixed, so 1234 reads "1,234 ms".
        setText(String.format(Locale.ROOT, "%,d ms", aDuration));
    }
}
