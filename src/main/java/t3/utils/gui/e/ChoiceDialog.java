package t3.utils.gui.e;

import org.eclipse.swt.graphics.Image;

/**
 * A dialog choosing entries, some with nested entries, as its listeners and label provider use it.
 */
interface ChoiceDialog {
	Image getIcon();

	void setAllSelected(boolean selected);

	void setNestedSelected(boolean selected);
}
