package t3.utils.table;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A composite holding a tab folder whose tabs are added with their content controls.
 */
public class TabPanel extends Composite {
	private final CTabFolder folder;

	/**
	 * @param bordered whether the tab folder has a border
	 */
	public TabPanel(Composite parent, boolean bordered) {
		super(parent, SWT.NONE);
		// The FillLayout makes the folder take the whole panel.
		setLayout(new FillLayout());
		folder = new CTabFolder(this, bordered ? SWT.BORDER : SWT.NONE);
	}

	/**
	 * The content must have been created with this panel (or its folder) as parent.
	 */
	public CTabItem addTab(String title, Control content) {
		if (content.getParent() != folder) {
			// A CTabItem's control must be a child of its folder, so content made with the panel
			// as parent is moved there.
			content.setParent(folder);
		}
		CTabItem item = new CTabItem(folder, SWT.NONE);
		item.setText(title);
		item.setControl(content);
		// Only the first tab added gets selected; later ones leave the selection as it is.
		if (folder.getSelectionIndex() < 0) {
			folder.setSelection(item);
		}
		return item;
	}

	public CTabFolder getFolder() {
		return folder;
	}
}
