/*
 * SWT listener that sets the owning schema page's selectionMade flag whenever its widget is
 * selected; nothing here ever clears the flag.
 */
package t3.eldanex.gui.reschema.wizard;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionFlagListener extends SelectionAdapter {
	final SchemaPageBase owner;

	SelectionFlagListener(SchemaPageBase owner)
	{
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.selectionMade = true;
	}

}
