package t3.utils.gui;

import org.eclipse.swt.layout.GridLayout;

/**
 * Layouts and shells for small message panels.
 */
public final class MessageShells {

	private MessageShells() {
	}

	public static GridLayout createGridLayout(int columns) {
		GridLayout layout = new GridLayout(columns, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		return layout;
	}

	public static GridLayout createLayout(int columns) {
		return createGridLayout(columns);
	}
}
