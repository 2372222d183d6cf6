/*
 * Creates a flat drop-down Combo, also reachable through the generic createWidget entry point.
 */
package t3.utils.table;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;

class ComboFactory extends WidgetFactory {
	/**
	 * Flat drop down
	 */
	public Combo createCombo(Composite parent) {
		// DROP_DOWN combined with FLAT.
		return new Combo(parent, SWT.DROP_DOWN | SWT.FLAT);
	}

	@Override
	public Widget createWidget(Composite parent) {
		return createCombo(parent);
	}
}
