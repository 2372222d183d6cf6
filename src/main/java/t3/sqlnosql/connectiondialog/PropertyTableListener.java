package t3.sqlnosql.connectiondialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import t3.utils.commands.CommandMenu;

/**
 * Opens the custom options table's command menu on a right click, and runs a command by its key.
 */
class PropertyTableListener implements Listener {
    final SqlConnectionDialog dialog;
    final CommandMenu menu;

    PropertyTableListener(SqlConnectionDialog dialog, CommandMenu menu) {
        this.dialog = dialog;
        this.menu = menu;
    }

    @Override
    public void handleEvent(Event event) {
        // Only MenuDetect and KeyDown are handled; any other event type is ignored.
        if (event.type == SWT.MenuDetect) {
            // The widget must be a Control, or the cast fails.
            menu.show((Control) event.widget);
        } else if (event.type == SWT.KeyDown) {
            // The key code is passed as is; the menu decides whether a command is bound to it.
            menu.runKey(event.keyCode);
        }
    }
}
