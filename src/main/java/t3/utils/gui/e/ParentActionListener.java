/*
 * Selection listener that calls its ParentPage's handleParentAction each time its widget is
 * selected.
 */
package t3.utils.gui.e;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ParentActionListener extends SelectionAdapter {
	final ParentPage owner;

	ParentActionListener(ParentPage page) {
		this.owner = page;
	}

	@Override
	public void widgetSelected(SelectionEvent evt) {
		owner.handleParentAction();
	}
}
