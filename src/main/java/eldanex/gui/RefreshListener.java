/*
 * On selection, asks the controller to reload its collections; the event's details are ignored.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshListener extends SelectionAdapter {
	final DataManagerController controller;
	
	RefreshListener(DataManagerController controller) {
		this.controller = controller;
	}
	
	public void widgetSelected(SelectionEvent e) {
		controller.reloadCollections();
    }
}
