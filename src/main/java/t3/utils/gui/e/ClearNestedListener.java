package t3.utils.gui.e;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearNestedListener extends SelectionAdapter {
	final ChoiceDialog panel;

	ClearNestedListener(ChoiceDialog dialog) {
		this.panel = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent evt) {
		panel.setNestedSelected(false);
	}
}
