/*
 * Selection handler that sets the owning bar's focus target to the top-level tab before opening
 * the query history.
 */
package t3.utils.querybar;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.FocusTarget;

class ShowHistoryListener extends SelectionAdapter {
	final QueryBarPanel owner;

	ShowHistoryListener(QueryBarPanel owner){
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.owner.focusTarget = FocusTarget.TOP_LEVEL_TAB;
		this.owner.showHistory();
	}
}
