package t3.utils;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

/**
 * Text helpers for labels and the clipboard.
 */
public final class LabelFormatter {

    private LabelFormatter() {
    }

    /**
     * Puts the text on the system clipboard; runs on the UI thread.
     */
    public static void copyToClipboard(String text) {
        // Display.getCurrent() gives a display only on the UI thread, hence the rule above.
        Clipboard clipboard = new Clipboard(Display.getCurrent());
        clipboard.setContents(new Object[] {text}, new Transfer[] {TextTransfer.getInstance()});
        // The clipboard holds OS resources, so it is disposed once the text is set.
        clipboard.dispose();
    }

    /**
     * The text for an SWT label or tooltip: '&' doubled, so it is not taken for a mnemonic.
     */
    public static String format(String text) {
        // Example: "Save & Close" becomes "Save && Close" and shows as "Save & Close".
        return text.replace("&", "&&");
    }
}
