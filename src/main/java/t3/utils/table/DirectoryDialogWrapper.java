package t3.utils.table;

import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for a folder, starting at a given path.
 */
public class DirectoryDialogWrapper {
	private final DirectoryDialog dialog;

	public DirectoryDialogWrapper(Shell shell, String title) {
		dialog = new DirectoryDialog(shell);
		dialog.setText(title);
	}

	/**
	 * Returns this, so the start folder can be set in the same chain as the constructor.
	 */
	public DirectoryDialogWrapper withPath(String path) {
		dialog.setFilterPath(path);
		return this;
	}

	/**
	 * The chosen folder, or null when cancelled.
	 */
	public String open() {
		// Blocks until the user closes the dialog.
		return dialog.open();
	}
}
