package t3.utils.export.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Opens the placeholder menu directly beneath the drop-down tool item when it is clicked.
 */
class ToolItemMenuListener extends SelectionAdapter {

    final ToolItem toolItem;
    final Menu menu;
    final ExportSettingsDialog dialog;

    ToolItemMenuListener(ExportSettingsDialog exportSettingsDialog, ToolItem toolItem, Menu menu) {
        this.dialog = exportSettingsDialog;
        this.toolItem = toolItem;
        this.menu = menu;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The rectangle bound of the ToolItem
        final Rectangle itemBounds = toolItem.getBounds();


        // Convert the rectangle's top left to display coordinates so that we know where to place the menu
        final Point pos = toolItem.getParent().toDisplay(new Point(itemBounds.x, itemBounds.y));


        // Adding the item height places the menu's top edge at the item's bottom edge, for example
        // y=100 with height 24 gives 124.
        menu.setLocation(pos.x, pos.y + itemBounds.height);
        menu.setVisible(true);
    }
}
