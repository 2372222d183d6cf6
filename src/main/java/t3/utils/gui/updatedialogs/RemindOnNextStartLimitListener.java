/*
 * Handles a remind-on-next-start button on RemindLaterDialog: it shows how many remind choices are
 * left, passes false to the manager's remindMeOnNextStart, and closes with OK.
 */
package t3.utils.gui.updatedialogs;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.dialogs.MessageDialogs;

class RemindOnNextStartLimitListener extends SelectionAdapter {
    final RemindLaterDialog dialog;

    RemindOnNextStartLimitListener(RemindLaterDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The number shown is the current count minus one, so 5 gives "4 more times". The count is
        // read before the manager is asked for the reminder.
        final int remindLaterCount = dialog.updateManager.getRemindMeLaterCount() - 1;
        MessageDialogs.showInfo(dialog.getShell(), "Remind me on next Acme Desk start",
                "You can select \"Remind me later\"/\"Remind me on next Acme Desk start\" " + remindLaterCount + " more time"+(remindLaterCount == 1 ? "":"s")+" for this version.");
        dialog.updateManager.remindMeOnNextStart(false);
        dialog.setReturnCode(Window.OK);
        dialog.close();
    }
}
