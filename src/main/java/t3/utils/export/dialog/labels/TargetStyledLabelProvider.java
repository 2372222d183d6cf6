/*
 * Renders the target column of export items as styled text. It shows a broken-link icon for unit
 * nodes whose linked target collection is unreachable, and dims items that are active or
 * unavailable.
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
import t3.utils.export.model.ExportUnit;
import t3.utils.gui.ThemeColors;
import t3.utils.gui.icons.IconKeys;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.theming.Theme;

public class TargetStyledLabelProvider extends ColumnLabelProvider implements IStyledLabelProvider {

    @Override
    public StyledString getStyledText(Object element) {
        return ((ExportItem) element).getStyledText();
    }

    @Override
    public Image getImage(Object element) {
        if (element instanceof ExportUnitTreeNode) {
            ExportUnitTreeNode unit = (ExportUnitTreeNode) element;
            // check if the connection owner of the export unit is reachable, if not, add a warning icon
            ExportUnit exportUnit = unit.getExportUnit();
            // The checks run left to right, so a missing target stops the test before getTarget()
            // is dereferenced. Only a linked target whose collection's connection is unreachable
            // gets the icon.
            if (exportUnit.getTarget() != null && exportUnit.getTarget().isLinked() &&
                    !ConnectionManager.getInstance().isReachable(unit.getExportUnit().getTarget().getCollection().getCollectionId()))
                return IconLoader.load(IconKeys.LinkBreak);
        }

        return super.getImage(element);
    }

    @Override
    public Color getForeground(Object element) {
        // Uses the same dimming rule as the other column providers: alpha 100 for active or
        // unavailable items.
        return ((ExportItem) element).isActive() || !((ExportItem) element).isAvailable() ?
                ThemeColors.withAlpha(Theme.getColor("text"), 100) :
                super.getForeground(element);
    }

}
