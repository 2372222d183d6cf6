/*
 * Selection handler that refreshes the owning query bar's view and then closes it, always in that
 * order.
 */
package t3.utils.querybar;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ApplyAndCloseListener extends SelectionAdapter {
	final QueryBarPanel owner;

	ApplyAndCloseListener(QueryBarPanel owner){
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.owner.updateView();
		this.owner.closeView();
	}
}
