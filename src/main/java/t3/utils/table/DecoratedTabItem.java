/*
 * CTabFolder item that sends every text it is given through a decorator before display and takes
 * its tool tip from that same decorator.
 */
package t3.utils.table;

import org.eclipse.swt.custom.CTabFolder;

import t3.utils.widgets.tabs.TabItemBase;

/**
 * Tab item whose text and tool tip come from {@link #tooltipProvider}.
 */
class DecoratedTabItem extends TabItemBase {
	final TabItemDecorator tooltipProvider;

	DecoratedTabItem(TabItemDecorator tooltipProvider, CTabFolder parent, int style, int index) {
		super(parent, style, index);
		this.tooltipProvider = tooltipProvider;
	}

	@Override
	public void setText(String text) {
		// The decorator receives this item and the raw text; only its result is stored as the
		// visible label.
		super.setText(tooltipProvider.decorateText(this, text, true));
	}

	@Override
	public String getToolTipText() {
		return tooltipProvider.getToolTipText(this);
	}
}
