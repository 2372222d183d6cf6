package t3.utils.export.formatui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Toggles the checks of the owner's selected items when an item is double-clicked.
 */
class DoubleClickAdapter extends MouseAdapter {
    final ItemListPanel owner;

    DoubleClickAdapter(ItemListPanel owner) {
        this.owner = owner;
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
        owner.toggleSelection();
    }
}
