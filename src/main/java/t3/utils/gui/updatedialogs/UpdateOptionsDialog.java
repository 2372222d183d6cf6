package t3.utils.gui.updatedialogs;

import org.eclipse.swt.widgets.Composite;

import t3.eldanex.gui.banner.BannerListener;
import t3.utils.AppInfo;
import t3.utils.OsUtils;
import t3.utils.online.updates.UpdateManager;

/**
 * Base for the dialogs offering a release that is not downloaded yet: Download (a banner shows
 * while it runs), "Remind me on next start" (id 23) and "Remind me later" (id 24), whose listeners
 * the subclasses add.
 */
public abstract class UpdateOptionsDialog extends UpdateDialogBase {

    /**
     * create() finds the buttons by these ids, so they must match the ids passed to createButton.
     */
    protected final int downloadButtonId = 22;
    protected final int remindOnNextStartButtonId = 23;
    protected final int remindLaterButtonId = 24;

    protected final BannerListener banner;

    public UpdateOptionsDialog(UpdateManager updateManager, String message, BannerListener bannerListener) {
        super(updateManager, message);
        this.banner = bannerListener;
    }

    /**
     * super.create() builds the button bar, so getButton works only after it.
     */
    public void create() {
        super.create();
        getButton(downloadButtonId).addSelectionListener(new DownloadUpdateListener(this));
        // Download starts out with the focus.
        getButton(downloadButtonId).setFocus();
    }

    /**
     * Both branches must pair the same ids with the same labels; only the order differs.
     */
    protected void createButtonsForButtonBar(Composite parent) {
        // Same order as UpdateChoiceDialog: the default button first on Windows, last elsewhere.
        if (OsUtils.isWindows()) {
            // true makes Download the shell's default button.
            createButton(parent, downloadButtonId, "Download", true);
            createButton(parent, remindOnNextStartButtonId, "Remind me on next " + AppInfo.getName() + " start", false);
            createButton(parent, remindLaterButtonId, "Remind me later", false);
        } else {
            createButton(parent, remindLaterButtonId, "Remind me later", false);
            createButton(parent, remindOnNextStartButtonId, "Remind me on next " + AppInfo.getName() + " start", false);
            createButton(parent, downloadButtonId, "Download", true);
        }
    }

    @Override
    protected String getTitle() {
        return "Update Available";
    }

    @Override
    protected String getDescription() {
        return "A new version of " + AppInfo.getName() + " is available for download.";
    }
}
