package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens help when the item is selected.
 */
class AppWindowActionListener extends SelectionAdapter {
	final DataManagerController window;
	AppWindowActionListener(DataManagerController controller) {
		window = controller;
	}

	public void widgetSelected(SelectionEvent e) {
		window.appWindow.showHelp();
	}
}
