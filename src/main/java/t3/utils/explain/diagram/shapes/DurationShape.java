package t3.utils.explain.diagram.shapes;

import java.util.Locale;

import t3.utils.explain.diagram.Diagram;

/**
 * Base of the shapes that show a duration in milliseconds.
 */
public abstract class DurationShape extends Diagram {
    private long durationMs;

    protected DurationShape(Diagram parent) {
        super(parent);
    }

    public void setDuration(long durationMs) {
        this.durationMs = durationMs;
    }

    public String getText() {
        // Locale.ROOT gives the same text everywhere: 1500 shows as "1,500 ms".
        return String.format(Locale.ROOT, "%,d ms", durationMs);
    }
}
