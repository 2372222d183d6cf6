/*
 * Handles "Remind me later" in UpdateRequiredDialog: it tells the user how many reminders remain,
 * asks the update manager to remind later, and closes with OK.
 */
package t3.utils.gui.updatedialogs;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.dialogs.MessageDialogs;

class RemindLaterCountListener extends SelectionAdapter {
    final UpdateRequiredDialog dialog;

    RemindLaterCountListener(UpdateRequiredDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The number shown is the current count minus one, so 3 gives "2 more times" and 2 gives
        // "1 more time".
        final int remindLaterCount = dialog.updateManager.getRemindMeLaterCount() - 1;
        MessageDialogs.showInfo(dialog.getShell(), "Remind me later",
                "You can select \"Remind me later\" " + remindLaterCount + " more time"+(remindLaterCount == 1 ? "":"s")+" for this version.");
        // The count is read before remindMeLater is called.
        dialog.updateManager.remindMeLater(false);
        // Setting OK first makes UpdateRequiredDialog's close handler skip its forced-update
        // branch.
        dialog.setReturnCode(Window.OK);
        dialog.close();
    }
}
