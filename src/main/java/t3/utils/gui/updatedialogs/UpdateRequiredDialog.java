/*
 * Update-ready dialog that limits "Remind me later" by the update manager's remaining count. With
 * no reminders left, the remind button is disabled, and closing without an OK return code makes
 * the user either update or exit the program. Otherwise, closing without OK asks for a reminder on
 * next start.
 */
package t3.utils.gui.updatedialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;

import t3.utils.table.LayoutUtils;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.online.updates.UpdateManager;

public class UpdateRequiredDialog extends UpdateChoiceDialog {

    public UpdateRequiredDialog(UpdateManager updateManager, String message) {
        super(updateManager, message);
    }

    public void create() {
        super.create();
        Button remindMeLaterButton = getButton(remindLaterButtonId);

        remindMeLaterButton.addSelectionListener(new RemindLaterCountListener(this));

        // once no reminders are left, closing the dialog forces an update or exits
        getShell().addListener(SWT.Close, event ->{
            // Button listeners that set OK before closing pass straight through this check.
            if(getReturnCode() != OK) {
                // With a count of 0 the user must update or exit; with a count of 2 the close only
                // asks for a reminder on next start.
                if(updateManager.getRemindMeLaterCount() <= 0) {
                    if (MessageDialogs.confirmYesNo(getShell(), "Please update Acme Desk",
                            "To continue using Acme Desk, you must update to the latest version.\n\n" +
                                    "Would you like to update now? (If you select \"No\" Acme Desk will exit)")) {
                        updateManager.update();
                    } else {
                        // Choosing "No" ends the JVM at once with status 0.
                        System.exit(0);
                    }
                }
                else{
                    updateManager.remindMeOnNextStart(false);
                }
            }
        });

        // The button is disabled from the start when the count is already zero or below.
        if(updateManager.getRemindMeLaterCount() <= 0){
            remindMeLaterButton.setEnabled(false);
        }
    }

    protected Point getInitialSize() {
        return new Point(LayoutUtils.scaleWidth(710), LayoutUtils.scaleHeight(550));
    }
}
