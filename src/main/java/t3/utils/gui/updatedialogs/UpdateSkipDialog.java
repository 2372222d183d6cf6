/*
 * Update-ready dialog that adds "Skip this version" and wires the remind-later and skip buttons to
 * listeners that call the update manager and close. The update-now and update-on-next-start
 * buttons are wired in UpdateChoiceDialog.create.
 */
package t3.utils.gui.updatedialogs;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import t3.utils.OsUtils;
import t3.utils.table.LayoutUtils;
import t3.utils.online.updates.UpdateManager;

public class UpdateSkipDialog extends UpdateChoiceDialog {
    /**
     * Uses the same id value as UpdateDeferDialog's skip button, distinct from the inherited ids
     * 22 to 24.
     */
    private final int skipButtonId = 25;


    public UpdateSkipDialog(UpdateManager updateManager, String message) {
        super(updateManager, message);
    }

    public void create() {
        super.create();
        Button remindMeLaterButton = getButton(remindLaterButtonId);
        remindMeLaterButton.addSelectionListener(new UpdateDialogRemindLaterListener(this));

        Button skipButton = getButton(skipButtonId);
        skipButton.addSelectionListener(new UpdateSkipListener(this));
    }

    protected void createButtonsForButtonBar(Composite parent) {
        // On Windows the skip button comes after the inherited buttons; on other platforms it
        // comes first.
        if(OsUtils.isWindows()){
            super.createButtonsForButtonBar(parent);
            createButton(parent, skipButtonId, "Skip this version", false);
        }else{
            createButton(parent, skipButtonId, "Skip this version", false);
            super.createButtonsForButtonBar(parent);
        }
    }

    protected Point getInitialSize() {
        // The initial size is 950 by 550 base units, scaled through LayoutUtils.
        return new Point(LayoutUtils.scaleWidth(950), LayoutUtils.scaleHeight(550));
    }
}
