/*
 * Handles "Remind me later" in UpdateDeferDialog by passing true to remindMeLater and closing,
 * with no count message and no return code.
 */
package t3.utils.gui.updatedialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SkipDialogRemindLaterListener extends SelectionAdapter {
    final UpdateDeferDialog dialog;

    SkipDialogRemindLaterListener(UpdateDeferDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.updateManager.remindMeLater(true);
        dialog.close();
    }
}
