/*
 * Builds Table widgets through the shared newTable helper with one fixed flag set; createWidget
 * returns that table to generic callers.
 */
package t3.utils.table;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Widget;

class CheckableTableFactory extends WidgetFactory {
	public Table createTable(Composite parent) {
		return newTable(parent, true, false, true, false, false, false, true);
	}

	@Override
	public Widget createWidget(Composite parent) {
		return createTable(parent);
	}
}
