/*
 * Variant of UpdateOptionsDialog that adds a "Skip this version" button and wires the skip,
 * remind-on-next-start and remind-later buttons to listeners that call the update manager and
 * close. The remind button ids are inherited from UpdateOptionsDialog.
 */
package t3.utils.gui.updatedialogs;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import t3.eldanex.gui.banner.BannerListener;
import t3.utils.OsUtils;
import t3.utils.table.LayoutUtils;
import t3.utils.online.updates.UpdateManager;

public class UpdateDeferDialog extends UpdateOptionsDialog {

    private final int skipButtonId = 25;

    public UpdateDeferDialog(UpdateManager updateManager, String message, BannerListener bannerListener) {
        super(updateManager, message, bannerListener);
    }

    public void create() {
        super.create();
        // The buttons exist only after super.create has built the button bar.
        Button remindOnNextStartButton = getButton(remindOnNextStartButtonId);
        Button remindMeLaterButton = getButton(remindLaterButtonId);

        Button skipButton = getButton(skipButtonId);
        skipButton.addSelectionListener(new DeferDialogSkipListener(this));

        remindOnNextStartButton.addSelectionListener(new RemindOnNextStartListener(this));
        remindMeLaterButton.addSelectionListener(new SkipDialogRemindLaterListener(this));

    }

    protected void createButtonsForButtonBar(Composite parent) {
        // On Windows the skip button comes after the inherited buttons; elsewhere it comes before
        // them.
        if(OsUtils.isWindows()){
            super.createButtonsForButtonBar(parent);
            createButton(parent, skipButtonId, "Skip this version", false);
        }else{
            createButton(parent, skipButtonId, "Skip this version", false);
            super.createButtonsForButtonBar(parent);
        }
    }

    protected Point getInitialSize() {
        // The initial size is 1050 by 550 base units, scaled through LayoutUtils.
        return new Point(LayoutUtils.scaleWidth(1050), LayoutUtils.scaleHeight(550));
    }
}
