/*
 * Handles the skip button of UpdateDeferDialog: it tells the dialog's update manager to skip this
 * version, then closes the dialog without setting a return code.
 */
package t3.utils.gui.updatedialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeferDialogSkipListener extends SelectionAdapter {
    final UpdateDeferDialog dialog;

    DeferDialogSkipListener(UpdateDeferDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.updateManager.skipThisVersion();
        dialog.close();
    }
}
