/*
 * Cell label provider that paints cells of ExpandableElement rows itself: it draws the styled text
 * on the left and an expand icon flush against the right edge of the clipping area. A disabled
 * icon and a themed gray text color are used when the abstract isItemEnabled says the element is
 * disabled.
 */
package t3.utils.table;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

import t3.ui.viewers.cells.ExpandableElement;
import t3.utils.OsUtils;
import t3.utils.gui.icons.IconKeys;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.theming.Theme;
import t3.utils.viewers.StyledLabelProviderAdapter;

/**
 * A cell label provider which draws an expand icon to the right of the text.
 */
public abstract class ExpandableCellLabelProvider extends DelegatingStyledCellLabelProvider {

	public ExpandableCellLabelProvider() {
		super(new StyledLabelProviderAdapter(new ColumnLabelProvider()));
	}

	/**
	 * Both icons are loaded once per provider instance; the enabled icon's bounds also set the
	 * vertical offset for the text and for either icon.
	 */
	final Image expandIcon = IconLoader.getImage(IconKeys.ExpandDown);
	final Image expandDisabledIcon = IconLoader.getImage(IconKeys.ExpandDownDisabled);

	protected abstract boolean isItemEnabled(Object element);

	/**
	 * Non-expandable elements get nothing drawn here, since this override does not call the
	 * superclass paint.
	 */
	@Override
	protected void paint(Event event, Object element) {
		if (element instanceof ExpandableElement)
			drawExpandIcon(event, element);
	}

	private void drawExpandIcon(Event event, Object element) {
		// Linux shifts the text one scaled pixel left, other systems three scaled pixels right.
		int paddingLeft = OsUtils.isLinux() ? -LayoutUtils.scaleX(1) : LayoutUtils.scaleX(3);
		String text = getStyledText(element).getString();
		Rectangle bounds = expandIcon.getBounds();
		// Centers vertically, for example a 24-pixel row and a 16-pixel icon give an offset of 4;
		// taller icons clamp to 0.
		int diff = Math.max(0, (event.height - bounds.height) / 2);
		boolean enabled = isItemEnabled(element);
		if (!enabled) {
			event.gc.setForeground(Theme.getColor("text-table-disabled", Display.getDefault().getSystemColor(SWT.COLOR_GRAY)));
		}
		event.gc.drawText(text, event.x + paddingLeft, event.y + diff, true);
		// The clipping width marks the visible cell width, so the icon's left x is the cell's
		// right edge minus the icon width.
		int rightTrimmedOffset = event.gc.getClipping().width;
		int x = event.x + rightTrimmedOffset - bounds.width;
		event.gc.drawImage(enabled ? expandIcon : expandDisabledIcon, x, event.y + diff);
	}
}
