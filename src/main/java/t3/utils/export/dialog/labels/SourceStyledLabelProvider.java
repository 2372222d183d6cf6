/*
 * Renders the source column of export items as styled text with a source-specific tooltip. It
 * marks unit nodes whose source connection can't be reached with a broken-link icon and dims items
 * that are active or unavailable.
 */
package t3.utils.export.dialog.labels;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider.IStyledLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

import app.utils.connman.ConnectionManager;
import t3.utils.export.dialog.ExportItem;
import t3.utils.export.dialog.ExportUnitTreeNode;
import t3.utils.gui.ThemeColors;
import t3.utils.gui.icons.IconKeys;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.theming.Theme;

public class SourceStyledLabelProvider extends ColumnLabelProvider implements IStyledLabelProvider {

    @Override
    public StyledString getStyledText(Object element) {
        return ((ExportItem) element).getSourceStyledText();
    }

    @Override
    public Image getImage(Object element) {
        // Only export unit nodes are checked. Other items, and units whose source collection is
        // reachable, get the base provider's image.
        if (element instanceof ExportUnitTreeNode) {
            ExportUnitTreeNode unit = (ExportUnitTreeNode) element;
            // check if the connection owner of the export unit is reachable, if not, add a warning icon
            if (!ConnectionManager.getInstance().isReachable(unit.getExportUnit().getSource().getCollectionId()))
                return IconLoader.load(IconKeys.LinkBreak);
        }

        return super.getImage(element);
    }

    @Override
    public String getToolTipText(Object element) {
        return ((ExportItem) element).getSourceToolTip();
    }

    @Override
    public Color getForeground(Object element) {
        // Dims to alpha 100 when the item is active or unavailable.
        return ((ExportItem) element).isActive() || !((ExportItem) element).isAvailable() ?
                ThemeColors.withAlpha(Theme.getColor("text"), 100) :
                super.getForeground(element);
    }

}
