/*
 * Handles a download button of UpdateOptionsDialog: it shows a banner, starts a manual update
 * download through the dialog's update manager, and closes the dialog with an OK return code.
 */
package t3.utils.gui.updatedialogs;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.eldanex.gui.banner.BannerFactory;
import t3.utils.online.updates.UpdateTrigger;

class DownloadUpdateListener extends SelectionAdapter {
    final UpdateOptionsDialog dialog;

    DownloadUpdateListener(UpdateOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.banner.show(BannerFactory.createBanner());
        dialog.updateManager.downloadUpdates("743", new String[]{"-q", "-Dinstall4j.keepLog=true"}, false, UpdateTrigger.MANUAL);
        // The OK return code lets whoever opened the dialog tell this close apart from a cancel.
        dialog.setReturnCode(Window.OK);
        dialog.close();
    }
}
