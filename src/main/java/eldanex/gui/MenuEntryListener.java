package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Runs the menu entry's action when its item is selected.
 */
class MenuEntryListener extends SelectionAdapter {
	final MenuEntry entry;

	MenuEntryListener(MenuEntry menuEntry) {
		entry = menuEntry;
	}

	/**
	 * Only a plain selection runs the action. A default selection does nothing.
	 */
	public void widgetSelected(SelectionEvent e) {
		entry.action.run();
	}
}
