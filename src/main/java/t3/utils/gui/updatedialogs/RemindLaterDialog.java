/*
 * Adds limit listeners to both reminder buttons and disables both when the update manager reports
 * no remind-later count left, so only Download can be used. It also sets its own description and a
 * larger initial size.
 */
package t3.utils.gui.updatedialogs;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;

import t3.eldanex.gui.banner.BannerListener;
import t3.utils.AppInfo;
import t3.utils.table.LayoutUtils;
import t3.utils.online.updates.UpdateManager;

/**
 * Offers a required release: both reminders use up the remind-later count, and once none remain
 * only Download is left.
 */
public class RemindLaterDialog extends UpdateOptionsDialog {

    public RemindLaterDialog(UpdateManager updateManager, String message, BannerListener bannerListener) {
        super(updateManager, message, bannerListener);
    }

    public void create() {
        super.create();
        Button remindOnNextStartButton = getButton(remindOnNextStartButtonId);
        Button remindLaterButton = getButton(remindLaterButtonId);
        // Added after super.create, which has created the buttons and attached the download
        // listener.
        remindOnNextStartButton.addSelectionListener(new RemindOnNextStartLimitListener(this));
        remindLaterButton.addSelectionListener(new RemindLaterLimitListener(this));

        // A count of zero or less disables both reminders as soon as the dialog is created.
        if (updateManager.getRemindMeLaterCount() <= 0) {
            remindOnNextStartButton.setEnabled(false);
            remindLaterButton.setEnabled(false);
        }
    }

    @Override
    protected String getDescription() {
        return "A required update of " + AppInfo.getName() + " is available for download.";
    }

    protected Point getInitialSize() {
        // A base size of 950 by 550, scaled for the display.
        return new Point(LayoutUtils.scaleWidth(950), LayoutUtils.scaleHeight(550));
    }
}
