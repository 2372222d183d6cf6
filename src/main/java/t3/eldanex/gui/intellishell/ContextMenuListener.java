package t3.eldanex.gui.intellishell;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.gui.icons.IconKeys;
import t3.utils.gui.icons.IconLoader;
import t3.utils.keys.KeyBinder;
import t3.utils.keys.MenuCommandId;

/**
 * Context menu whose items are rebuilt every time it opens, so they follow the current selection.
 */
class ContextMenuListener extends MenuAdapter {
    final Menu menu;
    final UnitsEditorView owner;

    ContextMenuListener(UnitsEditorView parent, Menu contextMenu) {
        this.owner = parent;
        this.menu = contextMenu;
    }

    @Override
    public void menuShown(MenuEvent menuEvent) {
        // Rebuild the menu items each time the menu is shown
        MenuItem[] menu_items = menu.getItems();
        // Old items are disposed first, otherwise every opening would append duplicates.
        for (MenuItem item : menu_items) {
            item.dispose();
        }
        boolean empty = owner.unitsViewer.getStructuredSelection().isEmpty();

        MenuItem item3 = new MenuItem(menu, SWT.PUSH);
        item3.setText("Edit selected units");
        item3.addSelectionListener(new EditSelectedUnitsListener(this));
        item3.setAccelerator(SWT.CR);
        item3.setImage(IconLoader.getImage(IconKeys.Edit));
        // Both actions are disabled when nothing is selected.
        item3.setEnabled(!empty);

        MenuItem item4 = new MenuItem(menu, SWT.PUSH);
        item4.setText("Remove selected units");
        item4.addSelectionListener(new RemoveSelectedUnitsListener(this));
        KeyBinder.bind(item4, MenuCommandId.GENERAL_REMOVE_ITEM);
        item4.setImage(IconLoader.getImage(IconKeys.Delete));
        item4.setEnabled(!empty);

    }
}
