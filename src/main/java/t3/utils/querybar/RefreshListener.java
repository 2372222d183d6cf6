/*
 * Selection handler that makes the owning query bar reload its results each time the widget is
 * selected.
 */
package t3.utils.querybar;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshListener extends SelectionAdapter {
	final QueryBarPanel owner;

	RefreshListener(QueryBarPanel owner){
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.owner.reloadResults();
	}
}
