/*
 * Selection handler that closes the history dialog held by the given history panel.
 */
package t3.utils.querybar;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseDialogListener extends SelectionAdapter {
	final QueryHistoryPanel panel;

	CloseDialogListener(QueryHistoryPanel panel){
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.historyDialog.close();
	}
}
