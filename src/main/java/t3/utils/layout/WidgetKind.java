package t3.utils.layout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Plain widgets made the same way everywhere: a flat toolbar with text beside its icons, and a
 * read-only combo.
 */
public enum WidgetKind {
	TOOLBAR,
	COMBO;

	public Control create(Composite parent) {
		// The switch has no default branch, so a new constant fails to compile until it gets a
		// case.
		return switch (this) {
			case TOOLBAR -> WidgetFactories.toolBarFactory.createToolBar(parent);
			case COMBO -> new Combo(parent, SWT.READ_ONLY | SWT.DROP_DOWN);
		};
	}
}
