/*
 * Selection listener that clears every selection in its dialog, through setAllSelected(false),
 * each time its widget is selected.
 */
package t3.utils.gui.e;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeselectAllListener extends SelectionAdapter {
	final ChoiceDialog dialog;

	DeselectAllListener(ChoiceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent evt) {
		dialog.setAllSelected(false);
	}
}
