package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

import t3.utils.table.LayoutUtils;

/**
 * Layouts and shells for small message panels.
 */
public final class MessageShells {

	private MessageShells() {
	}

	/**
	 * No margins, so nested panels line up with their parent's edges.
	 */
	public static GridLayout createGridLayout(int columns) {
		GridLayout layout = new GridLayout(columns, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		return layout;
	}

	public static GridLayout createLayout(int columns) {
		return createGridLayout(columns);
	}

	/**
	 * A small tool shell showing the message wrapped to the given width (unscaled pixels, at most
	 * the given height), placed below the anchor; it closes when it loses focus. The caller makes
	 * it visible.
	 */
	public static Shell createInfoShell(Shell parent, String message, int width, int height, ToolBar anchor) {
		Shell shell = new Shell(parent, SWT.ON_TOP | SWT.TOOL | SWT.BORDER);
		GridLayout layout = createGridLayout(1);
		layout.marginWidth = LayoutUtils.scaleX(8);
		layout.marginHeight = LayoutUtils.scaleY(8);
		shell.setLayout(layout);
		Label label = new Label(shell, SWT.WRAP);
		label.setText(message);
		label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The width is fixed and the label wraps to it; the height follows from the wrapped text.
		Point size = shell.computeSize(LayoutUtils.scaleWidth(width), SWT.DEFAULT);
		// Display coordinates of the anchor's bottom-left corner.
		Point location = anchor.toDisplay(0, anchor.getSize().y);
		// Taller text is cut at the cap: a message needing 300 pixels with a cap of 200 gets 200.
		shell.setBounds(location.x, location.y, size.x, Math.min(size.y, LayoutUtils.scaleHeight(height)));
		// Clicking elsewhere disposes the shell, so it cannot be shown again.
		shell.addListener(SWT.Deactivate, e -> shell.dispose());
		return shell;
	}
}
