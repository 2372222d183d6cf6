/*
 * Selection listener that clears the dialog's nested selection, through setNestedSelected(false),
 * each time its widget is selected.
 */
package t3.utils.gui.e;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearNestedListener extends SelectionAdapter {
	final ChoiceDialog dialog;

	ClearNestedListener(ChoiceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent evt) {
		dialog.setNestedSelected(false);
	}
}
