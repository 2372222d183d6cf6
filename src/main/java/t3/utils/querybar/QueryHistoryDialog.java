package t3.utils.querybar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialogs.BaseDialog;

/**
 * The window of the query history view; it stays open beside the query bar.
 */
class QueryHistoryDialog extends BaseDialog {
	private final QueryHistoryPanel panel;

	QueryHistoryDialog(Shell parent, QueryHistoryPanel panel) {
		super(parent);
		this.panel = panel;
		setTitle("Query History");
		// The window opens at 700 by 420 and can be resized.
		setDialogSize(700, 420);
		// Modeless, and open() returns at once, so the query bar stays usable while the history is
		// open.
		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.MODELESS);
		setBlockOnOpen(false);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		panel.createContents(area);
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
	}

	/**
	 * The selected entry, or null.
	 */
	QueryBookmark getSelectedEntry() {
		return panel.getSelectedEntry();
	}
}
