package t3.utils.export;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

/**
 * Reads and writes the system clipboard's text.
 */
public final class ClipboardUtils {
	private static final ClipboardUtils INSTANCE = new ClipboardUtils();

	private ClipboardUtils() {
	}

	public static ClipboardUtils instance() {
		return INSTANCE;
	}

	/**
	 * The clipboard's text, or <code>null</code> when it holds none.
	 */
	public String getText() {
		// Each call opens its own clipboard and disposes of it in finally, even when reading
		// fails.
		Clipboard clipboard = new Clipboard(Display.getDefault());
		try {
			return (String) clipboard.getContents(TextTransfer.getInstance());
		} finally {
			clipboard.dispose();
		}
	}

	/**
	 * Puts the text on the clipboard; an empty text, which the clipboard refuses, empties it.
	 */
	public void setText(String text) {
		Clipboard clipboard = new Clipboard(Display.getDefault());
		try {
			// Empty text is stored as one space so that setContents accepts it; the clear below
			// then removes that space again.
			clipboard.setContents(new Object[] {text.isEmpty() ? " " : text}, new Transfer[] {TextTransfer.getInstance()});
			if (text.isEmpty()) {
				// a clipboard clears only the contents that it set itself
				clipboard.clearContents();
			}
		} finally {
			clipboard.dispose();
		}
	}
}
