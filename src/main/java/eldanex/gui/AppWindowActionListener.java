/*
 * Listens for a widget selection and asks the controller's app window to show help, ignoring the
 * event itself.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AppWindowActionListener extends SelectionAdapter {
	final DataManagerController controller;
	AppWindowActionListener(DataManagerController controller) {
		this.controller = controller;
	}

	public void widgetSelected(SelectionEvent e) {
		controller.appWindow.showHelp();
	}
}
