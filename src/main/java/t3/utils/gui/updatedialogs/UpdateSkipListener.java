/*
 * Handles the skip button of UpdateSkipDialog: it tells the update manager to skip this version
 * and closes without setting a return code.
 */
package t3.utils.gui.updatedialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class UpdateSkipListener extends SelectionAdapter {
    final UpdateSkipDialog dialog;


    UpdateSkipListener(UpdateSkipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.updateManager.skipThisVersion();
        dialog.close();
    }
}
