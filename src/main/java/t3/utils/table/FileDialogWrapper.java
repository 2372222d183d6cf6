package t3.utils.table;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

import t3.utils.FileDialogFilters;

/**
 * An open-file dialog with a title and filters; {@link #open()} gives the chosen file.
 */
public class FileDialogWrapper {
	private final FileDialog dialog;

	public FileDialogWrapper(Shell shell, String title) {
		// SWT.OPEN makes it a dialog for opening a file; TargetFileChooser uses SWT.SAVE.
		dialog = new FileDialog(shell, SWT.OPEN);
		dialog.setText(title);
	}

	/**
	 * The arrays pair up by index: names[i] labels extensions[i], so both should be equally long.
	 */
	public FileDialogWrapper withFilters(String[] extensions, String[] names) {
		dialog.setFilterExtensions(extensions);
		dialog.setFilterNames(names);
		return this;
	}

	/**
	 * Offers only the one filter.
	 */
	public FileDialogWrapper withFilter(FileDialogFilters filter) {
		return withFilters(new String[] {filter.getExtension()}, new String[] {filter.getName()});
	}

	/**
	 * The chosen file, or null when the dialog is cancelled.
	 */
	public File open() {
		String path = dialog.open();
		// A cancel is passed on as null, never as a File.
		return path == null ? null : new File(path);
	}

	/**
	 * Same as {@link #open()}.
	 */
	public File openFile() {
		return open();
	}
}
