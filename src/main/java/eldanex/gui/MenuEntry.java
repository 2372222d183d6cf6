/*
 * Describes one menu entry by label, enabled state, accelerator and action, and adds it to a menu
 * as a new item on each addTo call; a MenuEntryListener given this entry handles selection.
 */
package eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.gui.CustomMenuItem;

class MenuEntry implements MenuContributor {

	private final String label;
	private final boolean enabled;
	private final int accelerator;
    final Runnable action;

	public MenuEntry(String label, boolean enabled, int accelerator, Runnable action) {
		this.label = label;
		this.enabled = enabled;
		this.accelerator = accelerator;
		this.action = action;
	}

	@Override
	public void addTo(Menu menu) {
		MenuItem item = new CustomMenuItem(menu, SWT.NONE);
		item.setText(label);
		item.setEnabled(enabled);
		// Zero means no accelerator, so none is set.
		if (accelerator != 0)
			item.setAccelerator(accelerator);
		item.addSelectionListener(new MenuEntryListener(this));
	}

}
