package t3.utils.widgets.tabs;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;

/**
 * Base for the application's own tab items; subclassing CTabItem is allowed here.
 */
public class TabItemBase extends CTabItem {

	public TabItemBase(CTabFolder parent, int style, int index) {
		super(parent, style, index);
	}

	@Override
	protected void checkSubclass() {
	}
}
