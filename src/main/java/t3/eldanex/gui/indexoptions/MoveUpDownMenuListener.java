/*
 * Rebuilds the index list's context menu on each right-click so it offers moving the single
 * selected index one place up or down. The previous menu is removed and disposed first, so with
 * zero or several entries selected no menu is left. Move up is left out for the first entry and
 * Move down for the last.
 */
package t3.eldanex.gui.indexoptions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.table.LayoutUtils;
import t3.utils.gui.CustomMenuItem;

class MoveUpDownMenuListener implements MenuDetectListener {
    final IndexesPage owner;
    MoveUpDownMenuListener(IndexesPage page) {
        this.owner = page;
    }
    @Override
    public void menuDetected(MenuDetectEvent e) {
        int count = owner.indexList.getSelection().length;
        // The menu of the previous right-click goes first, so no move entries stay for another
        // selection.
        Menu previousMenu = owner.indexList.getMenu();
        owner.indexList.setMenu(null);
        if (previousMenu != null) {
            previousMenu.dispose();
        }
        if (count!=1) {
            return;
        }
        boolean atTop = owner.indexList.getItems()[0] == owner.indexList.getSelection()[0];
        boolean atBottom = owner.indexList.getItems()[owner.indexList.getItemCount() - 1] == owner.indexList.getSelection()[0];
        Menu topMenu = new Menu(owner.indexList.getShell(),  SWT.POP_UP);
        owner.indexList.addDisposeListener(event -> topMenu.dispose());
        owner.indexList.setMenu(topMenu);
        if (!LayoutUtils.isNullOrDisposed(topMenu)) {
            for (MenuItem menuItem : topMenu.getItems()) {
                menuItem.dispose();
            }
        }
        if (!atTop) {
            // The selection index is read when the item is chosen. For example, selected entry 2
            // gives moveItem(2, 1) here and moveItem(2, 3) for Move down.
            CustomMenuItem.addItem("Move up", topMenu, event -> owner.moveItem(owner.indexList.getSelectionIndex(), owner.indexList.getSelectionIndex() - 1));
        }
        if (!atBottom) {
            CustomMenuItem.addItem("Move down", topMenu, event -> owner.moveItem(owner.indexList.getSelectionIndex(), owner.indexList.getSelectionIndex() + 1));
        }
    }
}
