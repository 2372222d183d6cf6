/*
 * On selection, hands control to the toolbar runner's runAction; event details are not used.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RunActionListener extends SelectionAdapter {
	final ToolbarRunner owner;
	RunActionListener(ToolbarRunner runner) {
		owner = runner;
	}

	public void widgetSelected(SelectionEvent e) {
		owner.runAction();
	}
}
