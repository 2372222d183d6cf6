/*
 * Selection handler that sets the owning bar's focus target to the top-level tab before calling
 * its toggle method.
 */
package t3.utils.querybar;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.FocusTarget;

class ToggleListener extends SelectionAdapter {
	final QueryBarPanel owner;

	ToggleListener(QueryBarPanel owner){
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.owner.focusTarget = FocusTarget.TOP_LEVEL_TAB;
		this.owner.toggle();
	}
}
