package t3.utils.querybar;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Marks the find options as changed when allow disk use is toggled.
 */
class DiskUseChangeListener extends SelectionAdapter {
	final FindOptionsDialog dialog;

	DiskUseChangeListener(FindOptionsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Set on every toggle, even one that toggles back to the old value.
		dialog.changed = true;
	}
}
