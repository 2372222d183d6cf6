/*
 * Handles the remind-on-next-start button of UpdateDeferDialog by passing true to the manager's
 * remindMeOnNextStart and closing; it shows no count and sets no return code.
 */
package t3.utils.gui.updatedialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemindOnNextStartListener extends SelectionAdapter {

    final UpdateDeferDialog dialog;

    RemindOnNextStartListener(UpdateDeferDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.updateManager.remindMeOnNextStart(true);
        dialog.close();
    }
}
