/*
 * Builds Tree widgets through the shared newTree helper with one fixed set of seven flags;
 * createWidget hands back that same tree.
 */
package t3.utils.table;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;

class CheckTreeFactory extends WidgetFactory {
	public Tree createTree(Composite parent) {
		return newTree(parent, false, true, true, false, true, false, true);
	}

	@Override
	public Widget createWidget(Composite parent) {
		return createTree(parent);
	}
}
