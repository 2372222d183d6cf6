/*
 * Shows each export item's name text and dims items that are active or unavailable.
 */
package t3.utils.export.dialog.labels;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

import t3.utils.export.dialog.ExportItem;
import t3.utils.gui.ThemeColors;
import t3.utils.gui.theming.Theme;

public class NameLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(Object element) {
        return ((ExportItem) element).getNameText();
    }

    @Override
    public Color getForeground(Object element) {
        // Every element must be an ExportItem, since the cast fails otherwise.
        return ((ExportItem) element).isActive() || !((ExportItem) element).isAvailable() ?
                ThemeColors.withAlpha(Theme.getColor("text"), 100) :
                super.getForeground(element);
    }

}
