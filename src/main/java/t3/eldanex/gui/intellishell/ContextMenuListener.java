/*
 * Rebuilds the units view's context menu each time it opens, so the entries always match the
 * current selection. It first disposes the old items, then adds an Edit entry and a Remove entry.
 * Each entry forwards to the owning UnitsEditorView through its own listener, and both entries are
 * disabled when nothing is selected.
 */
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
        MenuItem[] items = menu.getItems();
        // Disposing the previous items is what keeps exactly one Edit and one Remove entry;
        // without it, every showing would append another pair.
        for (MenuItem item : items) {
            item.dispose();
        }
        // One emptiness check drives the enabled state of both entries, so neither can act on an
        // empty selection.
        boolean empty = owner.unitsViewer.getStructuredSelection().isEmpty();

        MenuItem editItem = new MenuItem(menu, SWT.PUSH);
        editItem.setText("Edit selected units");
        editItem.addSelectionListener(new EditSelectedUnitsListener(this));
        // The Enter accelerator matches the double-click edit path that DoubleClickListener
        // provides.
        editItem.setAccelerator(SWT.CR);
        editItem.setImage(IconLoader.getImage(IconKeys.Edit));
        editItem.setEnabled(!empty);

        MenuItem removeItem = new MenuItem(menu, SWT.PUSH);
        removeItem.setText("Remove selected units");
        removeItem.addSelectionListener(new RemoveSelectedUnitsListener(this));
        // Remove takes its shortcut from the shared key binding rather than from a fixed
        // accelerator.
        KeyBinder.bind(removeItem, MenuCommandId.GENERAL_REMOVE_ITEM);
        removeItem.setImage(IconLoader.getImage(IconKeys.Delete));
        removeItem.setEnabled(!empty);

    }
}
