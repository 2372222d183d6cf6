/*
 * Selection listener that ignores the event details and simply asks its target to handle the
 * selection.
 */
package t3.utils.table;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionHandler extends SelectionAdapter {
	final SelectionTarget target;

	SelectionHandler(SelectionTarget target) {
		this.target = target;

	}

	public void widgetSelected(SelectionEvent widgetSelectedEvent) {
		target.handleSelection();
	}
}
