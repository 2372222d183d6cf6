package t3.utils.layout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;

/**
 * A folder of tabs whose pages are composites made with the folder as their parent; the first tab
 * added is selected.
 */
public class TabFolderPanel extends CTabFolder {

	/**
	 * @param bottom whether the tabs sit below their pages
	 */
	public TabFolderPanel(Composite parent, boolean bottom) {
		// bottom picks SWT.BOTTOM; otherwise the tabs use SWT.TOP.
		super(parent, SWT.BORDER | (bottom ? SWT.BOTTOM : SWT.TOP));
	}

	public CTabItem addTab(String title, Composite page) {
		CTabItem item = new CTabItem(this, SWT.NONE);
		item.setText(title);
		// The page must have this folder as its parent, or setControl throws
		// IllegalArgumentException.
		item.setControl(page);
		// Only the first tab added is selected automatically; later tabs leave the selection
		// alone.
		if (getSelectionIndex() < 0) {
			setSelection(item);
		}
		return item;
	}
}
