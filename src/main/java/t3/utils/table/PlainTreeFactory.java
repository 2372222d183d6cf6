/*
 * Builds Tree widgets through newTree with every flag false except the last; createWidget returns
 * that same tree.
 */
package t3.utils.table;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;

class PlainTreeFactory extends WidgetFactory {
	public Tree createTree(Composite parent) {
		return newTree(parent, false, false, false, false, false, false, true);
	}

	@Override
	public Widget createWidget(Composite parent) {
		return createTree(parent);
	}
}
