/*
 * Builds Table widgets through newTable with one fixed combination of seven flags; createWidget
 * returns that same table.
 */
package t3.utils.table;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Widget;

class HeaderTableFactory extends WidgetFactory {
	public Table createTable(Composite parent) {
		return newTable(parent, false, false, false, true, true, false, false);
	}

	@Override
	public Widget createWidget(Composite parent) {
		return createTable(parent);
	}
}
