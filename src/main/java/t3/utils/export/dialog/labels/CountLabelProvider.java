/*
 * Shows the unit index of export unit nodes in a column, for example index 3 as "3", and returns
 * null text for any other export item.
 */
package t3.utils.export.dialog.labels;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

import t3.utils.export.dialog.ExportItem;
import t3.utils.export.dialog.ExportUnitTreeNode;
import t3.utils.gui.ThemeColors;
import t3.utils.gui.theming.Theme;

public class CountLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(Object element) {

        ExportItem item = (ExportItem) element;
        if (item instanceof ExportUnitTreeNode)
            return Integer.toString(((ExportUnitTreeNode) item).getUnitIndex());
        else
            return null;
    }

    /**
     * Dims the text to alpha 100 for items that are active or unavailable, and uses the default
     * colour otherwise. Elements must be ExportItem, or the cast throws.
     */
    @Override
    public Color getForeground(Object element) {
        return ((ExportItem) element).isActive()  || !((ExportItem) element).isAvailable() ?
                ThemeColors.withAlpha(Theme.getColor("text"), 100) :
                super.getForeground(element);
    }

}
