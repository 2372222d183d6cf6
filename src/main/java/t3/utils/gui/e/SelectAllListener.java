package t3.utils.gui.e;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selects every entry in the owning dialog.
 */
class SelectAllListener extends SelectionAdapter {
	final ChoiceDialog panel;

	SelectAllListener(ChoiceDialog dialog) {
		this.panel = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent evt) {
		panel.setAllSelected(true);
	}
}
