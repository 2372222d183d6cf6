/*
 * Selection handler that overwrites the query editor's text with a fixed document, then calls
 * updateQuery and refresh on the owning bar, in that order.
 */
package t3.utils.querybar;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResetQueryListener extends SelectionAdapter {
	final QueryBarPanel owner;

	ResetQueryListener(QueryBarPanel owner){
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.owner.tabState.getController().getViewer().getTextWidget().setText("{_id: -1}");
		this.owner.updateQuery();
		this.owner.refresh();
	}
}
