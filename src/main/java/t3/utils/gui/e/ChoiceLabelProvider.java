/*
 * Column label provider that shows each element's toString text, an empty string for null, and the
 * same dialog icon on every row.
 */
package t3.utils.gui.e;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

class ChoiceLabelProvider extends ColumnLabelProvider {
	final ChoiceDialog dialog;

	ChoiceLabelProvider(ChoiceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public String getText(Object element) {
		return (element != null) ? element.toString() : "";
	}

	@Override
	public Image getImage(Object element) {
		return dialog.getIcon();
	}
}
