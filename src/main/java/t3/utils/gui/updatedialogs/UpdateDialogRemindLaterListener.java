/*
 * Handles "Remind me later" in UpdateSkipDialog by passing true to remindMeLater and closing, with
 * no count message and no return code.
 */
package t3.utils.gui.updatedialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class UpdateDialogRemindLaterListener extends SelectionAdapter {
    final UpdateSkipDialog dialog;

    UpdateDialogRemindLaterListener(UpdateSkipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.updateManager.remindMeLater(true);
        dialog.close();
    }
}
