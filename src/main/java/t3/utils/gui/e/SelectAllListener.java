package t3.utils.gui.e;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selects every entry in the owning dialog.
 */
class SelectAllListener extends SelectionAdapter {
	final ChoiceDialog dialog;

	SelectAllListener(ChoiceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent evt) {
		dialog.setAllSelected(true);
	}
}
