/*
 * Builds Tree widgets through newTree with one fixed combination of seven flags; createWidget
 * returns that same tree.
 */
package t3.utils.table;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;

class HeaderTreeFactory extends WidgetFactory {
	public Tree createTree(Composite parent) {
		return newTree(parent, true, true, false, false, false, false, true);
	}

	@Override
	public Widget createWidget(Composite parent) {
		return createTree(parent);
	}
}
