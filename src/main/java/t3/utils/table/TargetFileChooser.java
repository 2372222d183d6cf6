package t3.utils.table;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

import t3.utils.FileDialogFilters;

/**
 * The file dialog for choosing a file to write: filters, initial folder and name; open() gives
 * the chosen path, or null when cancelled.
 */
public class TargetFileChooser {
	private final Shell shell;
	private final String title;
	private FileDialogFilters[] filters = {};
	private String fileName;
	private String path;

	public TargetFileChooser(Shell shell, String title) {
		this.shell = shell;
		this.title = title;
	}

	public TargetFileChooser withFilters(FileDialogFilters... filters) {
		this.filters = filters;
		return this;
	}

	public TargetFileChooser withFileName(String fileName) {
		this.fileName = fileName;
		return this;
	}

	/**
	 * The path shown at first: its folder is opened.
	 */
	public TargetFileChooser withPath(String path) {
		this.path = path;
		return this;
	}

	public String open() {
		FileDialog dialog = new FileDialog(shell, SWT.SAVE);
		dialog.setText(title);
		// Asks before replacing an existing file.
		dialog.setOverwrite(true);
		// Names and extensions are filled at the same index, so filter i keeps its label; with no
		// filters both arrays stay empty.
		String[] names = new String[filters.length];
		String[] extensions = new String[filters.length];
		for (int i = 0; i < filters.length; i++) {
			names[i] = filters[i].getName();
			extensions[i] = filters[i].getExtension();
		}
		dialog.setFilterNames(names);
		dialog.setFilterExtensions(extensions);
		// Only the folder of path is used; a bare name without a parent leaves the dialog's own
		// start folder.
		if (path != null && new File(path).getParentFile() != null) {
			dialog.setFilterPath(new File(path).getParent());
		}
		if (fileName != null) {
			// Only the last part of the name is kept: a/b/report.csv gives report.csv.
			dialog.setFileName(new File(fileName).getName());
		}
		return dialog.open();
	}
}
