/*
 * Selection listener that refreshes its ChoicePage on each selection event. It skips the refresh
 * once the page's description label is null or disposed.
 */
package t3.utils.gui.e;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.table.LayoutUtils;

class DescriptionRefreshListener extends SelectionAdapter {
	final ChoicePage owner;

	DescriptionRefreshListener(ChoicePage page) {
		this.owner = page;
	}

	@Override
	public void widgetSelected(SelectionEvent evt) {
		if (!LayoutUtils.isNullOrDisposed(owner.descriptionLabel)) {
			owner.refresh();
		}
	}
}
