package t3.utils.gui.e;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selects the nested entries of the owning dialog.
 */
class SelectAllNestedListener extends SelectionAdapter {
	final ChoiceDialog dialog;

	SelectAllNestedListener(ChoiceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent evt) {
		dialog.setNestedSelected(true);
	}
}
