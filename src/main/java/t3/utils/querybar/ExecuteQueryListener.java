/*
 * Selection handler that runs the owning query bar's executeQuery each time the widget is
 * selected.
 */
package t3.utils.querybar;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExecuteQueryListener extends SelectionAdapter {
	final QueryBarPanel owner;

	ExecuteQueryListener(QueryBarPanel owner){
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.owner.executeQuery();
	}
}
