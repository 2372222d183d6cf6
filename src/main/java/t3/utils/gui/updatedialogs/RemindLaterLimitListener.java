/*
 * Handles a remind-later button on RemindLaterDialog: it shows how many remind choices are left
 * for this version, records a later reminder with the update manager, and closes with OK.
 */
package t3.utils.gui.updatedialogs;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.dialogs.MessageDialogs;

class RemindLaterLimitListener extends SelectionAdapter {
    final RemindLaterDialog dialog;

    RemindLaterLimitListener(RemindLaterDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The number shown is the current count minus one; the "s" is dropped only when the result
        // is exactly 1, so a count of 2 reads "1 more time".
        final int remindLaterCount = dialog.updateManager.getRemindMeLaterCount() - 1;
        MessageDialogs.showInfo(dialog.getShell(), "Remind me later",
                "You can select \"Remind me later\"/\"Remind me on next Acme Desk start\" " + remindLaterCount + " more time"+(remindLaterCount == 1 ? "":"s")+" for this version.");
        dialog.updateManager.remindMeLater(false);
        dialog.setReturnCode(Window.OK);
        dialog.close();
    }
}
