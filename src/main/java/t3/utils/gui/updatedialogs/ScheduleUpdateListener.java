/*
 * Handles "Update on next start" in UpdateChoiceDialog: it schedules the update, also asks for a
 * reminder on next start, and closes with OK.
 */
package t3.utils.gui.updatedialogs;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ScheduleUpdateListener extends SelectionAdapter {
    final UpdateChoiceDialog dialog;

    ScheduleUpdateListener(UpdateChoiceDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.updateManager.scheduleUpdate();
        dialog.updateManager.remindMeOnNextStart(true);
        // OK makes UpdateRequiredDialog's close handler skip its reminder-limit branch.
        dialog.setReturnCode(Window.OK);
        dialog.close();
    }
}
