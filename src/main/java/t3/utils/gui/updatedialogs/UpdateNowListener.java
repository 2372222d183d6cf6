/*
 * Handles "Update now" in UpdateChoiceDialog: it asks the user to confirm the restart, and only on
 * yes starts the update and closes with OK; declining leaves the dialog open.
 */
package t3.utils.gui.updatedialogs;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.AppInfo;
import t3.utils.gui.dialogs.MessageDialogs;

class UpdateNowListener extends SelectionAdapter {
    final UpdateChoiceDialog dialog;

    UpdateNowListener(UpdateChoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        boolean confirm = MessageDialogs.confirmCustom(dialog.getShell(), "Update now",
                AppInfo.getName() + " will restart. Are you sure you want to proceed?",
                "Update now");
        if (confirm) {
            dialog.updateManager.update();
            // OK makes UpdateRequiredDialog's close handler skip its forced-update prompt.
            dialog.setReturnCode(Window.OK);
            dialog.close();
        }
    }
}
