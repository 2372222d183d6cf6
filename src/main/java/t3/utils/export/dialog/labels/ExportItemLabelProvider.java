/*
 * Supplies an export item's text and tooltip for a column, and dims the text of items that are
 * active or unavailable.
 */
package t3.utils.export.dialog.labels;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

import t3.utils.export.dialog.ExportItem;
import t3.utils.gui.ThemeColors;
import t3.utils.gui.theming.Theme;

public class ExportItemLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(Object item) {
        return ((ExportItem) item).getItemText();
    }

    @Override
    public String getToolTipText(Object element) {
        return ((ExportItem) element).getToolTip();
    }

    @Override
    public Color getForeground(Object element) {
        // Dims active or unavailable items to alpha 100 on the theme text colour, and uses the
        // default colour otherwise.
        return ((ExportItem) element).isActive() || !((ExportItem) element).isAvailable() ?
                ThemeColors.withAlpha(Theme.getColor("text"), 100) :
                super.getForeground(element);
    }
}
