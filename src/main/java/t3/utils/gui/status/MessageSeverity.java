package t3.utils.gui.status;

import org.eclipse.swt.SWT;

/**
 * How serious a shown message is, with the colour its banner takes.
 */
public enum MessageSeverity {
    Info(SWT.COLOR_INFO_BACKGROUND),
    Warning(SWT.COLOR_YELLOW),
    Error(SWT.COLOR_RED);

    /**
     * An SWT system colour constant, not an RGB; turn it into a colour with
     * Display.getSystemColor.
     */
    private final int background;

    MessageSeverity(int background) {
        this.background = background;
    }

    public int getBackground() {
        return background;
    }
}
