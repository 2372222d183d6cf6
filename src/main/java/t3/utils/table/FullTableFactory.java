/*
 * Builds Table widgets through newTable with one fixed combination of seven flags; createWidget
 * returns that same table.
 */
package t3.utils.table;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Widget;

class FullTableFactory extends WidgetFactory {
	public Table createTable(Composite parent) {
		return newTable(parent, true, true, true, false, false, false, false);
	}

	@Override
	public Widget createWidget(Composite parent) {
		return createTable(parent);
	}
}
