package t3.utils.online.updates;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import com.google.gson.JsonObject;

import t3.common.account.http.ApiRequest;
import t3.common.account.http.ApiResponse;
import t3.common.account.http.ServicePaths;
import t3.common.license.LicenseInfo;
import t3.eldanex.gui.banner.BannerCategory;
import t3.eldanex.gui.banner.BannerListener;
import t3.utils.AppInfo;
import t3.utils.Async;
import t3.utils.InstallPaths;
import t3.utils.ad.AppSettings;
import t3.utils.ad.PreferenceNode;
import t3.utils.connman.model.Version;
import t3.utils.gui.updatedialogs.RemindLaterDialog;
import t3.utils.gui.updatedialogs.UpdateAvailableDialog;
import t3.utils.gui.updatedialogs.UpdateDeferDialog;
import t3.utils.gui.updatedialogs.UpdateFailedDialog;
import t3.utils.gui.updatedialogs.UpdateRequiredDialog;
import t3.utils.gui.updatedialogs.UpdateSkipDialog;
import t3.utils.table.LayoutUtils;

/**
 * Client of the service's update check (ServicePaths.LATEST_UPDATE at the "serviceUrl" setting):
 * finds a newer release and opens the update dialog it calls for, downloads it
 * (ServicePaths.UPDATE_DOWNLOAD) into the settings folder's "updates" folder, and keeps its state
 * in the preferences node "updates" (the release the state is for, remind-later count, skipped
 * version, scheduled flag). Installing needs the third-party installer runtime, which this build
 * does not include: {@link #update()} ends there.
 */
public class UpdateManager {

    /** How often a required update may be put off per release. */
    static final int REMIND_LATER_LIMIT = 3;

    private final Shell shell;
    private final BannerListener banner;
    /**
     * Each state change below is saved right away.
     */
    private final PreferenceNode state = AppSettings.getInstance().child("updates");
    private String latestVersion;
    private String notes;
    private boolean mandatory;
    /**
     * Empty until downloadUpdates sets it. checkAtStart makes a new manager, so a scheduled
     * update() there logs empty arguments.
     */
    private String[] installerArgs = new String[0];

    public UpdateManager(Shell shell, BannerListener banner) {
        this.shell = shell;
        this.banner = banner;
    }

    /**
     * The update check at start: installs a scheduled update, else checks in the background.
     */
    public static void checkAtStart(Shell shell, BannerListener banner) {
        UpdateManager manager = new UpdateManager(shell, banner);
        // A scheduled update runs instead of a check. update() clears the flag, so the following
        // start checks again.
        if (manager.isScheduled()) {
            manager.update();
        } else {
            manager.checkForUpdates(UpdateTrigger.STARTUP);
        }
    }

    /**
     * Asks the service for the latest release in the background, then opens the dialog for it on
     * the UI thread; nothing opens when the program is up to date.
     */
    public void checkForUpdates(UpdateTrigger trigger) {
        // fetchLatest runs off the UI thread, and the dialog opens back on it through
        // LayoutUtils.runAsync. A failed check is only logged; the user sees nothing.
        Async.addCallback(Async.run(this::fetchLatest, "Update check"),
                newer -> LayoutUtils.runAsync(() -> {
                    if (newer) {
                        // The licence state is read when the dialog is chosen, not when the check
                        // started.
                        openDialog(chooseDialog(trigger, AppInfo.getLicenseState()));
                    }
                }),
                e -> Logger.warn(e, "The update check failed"));
    }

    private static void openDialog(Window dialog) {
        // chooseDialog gives null for a skipped release.
        if (dialog != null) {
            dialog.open();
        }
    }

    /**
     * Reads the latest release from the service; true when it is newer than this program.
     */
    boolean fetchLatest() throws Exception {
        ApiResponse res = ApiRequest.create().get(ServicePaths.uri(ServicePaths.LATEST_UPDATE)).execute();
        // Any status from 300 up, redirects included, counts as a failure.
        if (res.getStatusCode() >= 300) {
            throw new IOException("The update check answered " + res.getStatusCode() + ": " + res.getBody());
        }
        JsonObject latest = res.getJsonObject();
        // "version" is required: without it get() returns null, this throws, and the check fails.
        // "notes" defaults to "" and "mandatory" to false.
        latestVersion = latest.get("version").getAsString();
        notes = latest.has("notes") ? latest.get("notes").getAsString() : "";
        mandatory = latest.has("mandatory") && latest.get("mandatory").getAsBoolean();
        // Compared as exact strings, so "1.2" and "1.2.0" count as different releases and reset
        // the state.
        if (!latestVersion.equals(state.getString("version"))) {
            // A new release starts with a full remind-later count and nothing scheduled.
            state.putString("version", latestVersion);
            // Stored as a string; getRemindMeLaterCount parses it.
            state.putString("remindLaterCount", String.valueOf(REMIND_LATER_LIMIT));
            state.putBoolean("scheduled", false);
            state.save();
        }
        // True only when the release is strictly newer; an equal version opens no dialog.
        return !Version.parse(latestVersion).isNotNewerThan(Version.parse(AppInfo.getVersionInfo().getVersionString()));
    }

    /**
     * The dialog for the release found, or null: a skipped optional release is not offered at
     * start; a licence that has expired does not cover it (UpdateAvailableDialog); not yet
     * downloaded, it is offered (UpdateDeferDialog, or RemindLaterDialog when required); downloaded,
     * it is ready to install (UpdateSkipDialog, or UpdateRequiredDialog when required).
     */
    Window chooseDialog(UpdateTrigger trigger, LicenseInfo license) {
        // A manual check still offers a skipped release, and a required release ignores the skip.
        if (!mandatory && trigger != UpdateTrigger.MANUAL && latestVersion.equals(state.getString("skippedVersion"))) {
            return null;
        }
        // An expired licence is checked before the download state, so it wins even when the
        // installer is already there.
        if (license.isExpired()) {
            return new UpdateAvailableDialog(shell, latestVersion);
        }
        // Any regular file at the installer path counts as downloaded.
        if (!Files.isRegularFile(getInstallerFile())) {
            return mandatory ? new RemindLaterDialog(this, notes, banner) : new UpdateDeferDialog(this, notes, banner);
        }
        return readyDialog();
    }

    private Window readyDialog() {
        return mandatory ? new UpdateRequiredDialog(this, notes) : new UpdateSkipDialog(this, notes);
    }

    private Path getInstallerFile() {
        // One file per version: version "2.1" is stored as <settings dir>/updates/installer-2.1.
        return InstallPaths.getSettingsDir().resolve("updates").resolve("installer-" + latestVersion);
    }

    /**
     * Downloads the release in the background; afterwards the update-ready dialog opens, or
     * UpdateFailedDialog when the download failed. The download banner is cleared either way.
     *
     * @param applicationId the id of the program at the service
     * @param installerArgs the arguments the installer is to run with
     * @param wait whether the installer runtime should wait for the download; this build always
     *        downloads in the background
     */
    public void downloadUpdates(String applicationId, String[] installerArgs, boolean wait, UpdateTrigger trigger) {
        // Kept only on this manager, for update(); it is not saved in the state.
        this.installerArgs = installerArgs;
        Logger.info("Downloading update {} ({})", latestVersion, trigger);
        // Both callbacks move to the UI thread and clear the download banner before opening their
        // dialog.
        Async.addCallback(Async.run(() -> download(applicationId), "Update download"),
                file -> LayoutUtils.runAsync(() -> {
                    banner.clearType(BannerCategory.UPDATE);
                    openDialog(readyDialog());
                }),
                e -> LayoutUtils.runAsync(() -> {
                    Logger.warn(e, "The update download failed");
                    banner.clearType(BannerCategory.UPDATE);
                    new UpdateFailedDialog(shell).open();
                }));
    }

    private Path download(String applicationId) throws Exception {
        ApiResponse res = ApiRequest.create()
                .get(ServicePaths.uri(ServicePaths.UPDATE_DOWNLOAD + "?version=" + latestVersion + "&application=" + applicationId))
                .execute();
        if (res.getStatusCode() >= 300) {
            throw new IOException("The download answered " + res.getStatusCode() + ": " + res.getBody());
        }
        Path file = getInstallerFile();
        // Creates the "updates" folder on the first download.
        Files.createDirectories(file.getParent());
        // Writes the body as UTF-8 text, replacing any earlier file for the same version.
        Files.writeString(file, res.getBody(), StandardCharsets.UTF_8);
        return file;
    }

    /**
     * Remind-later uses left for this release (shared by "Remind me later" and "Remind me on next
     * start").
     */
    public int getRemindMeLaterCount() {
        // A missing count means the full limit. A stored value that is not a number throws
        // NumberFormatException.
        return Integer.parseInt(state.getProperty("remindLaterCount", String.valueOf(REMIND_LATER_LIMIT)));
    }

    /**
     * Puts the update off; an optional update's reminder is free, a required one's uses up one of
     * the remind-later count.
     */
    public void remindMeLater(boolean optional) {
        putOff(optional, "later");
    }

    /**
     * Puts the update off until the next start; counted as {@link #remindMeLater(boolean)}.
     */
    public void remindMeOnNextStart(boolean optional) {
        putOff(optional, "on next start");
    }

    private void putOff(boolean optional, String when) {
        // Optional reminders leave the count unchanged.
        if (!optional) {
            // There is no lower bound: the count goes 3, 2, 1, 0 and can fall below zero.
            // RemindLaterDialog disables the reminders at 0 or less.
            state.putString("remindLaterCount", String.valueOf(getRemindMeLaterCount() - 1));
            state.save();
        }
        Logger.info("Update {}: remind {}", latestVersion, when);
    }

    /**
     * Not offered again at start (Help ▸ Check for Updates still offers it).
     */
    public void skipThisVersion() {
        // Holds one version at a time, and a new release does not clear it. A later skip replaces
        // it.
        state.putString("skippedVersion", latestVersion);
        state.save();
    }

    /**
     * Installs the downloaded update at the next start.
     */
    public void scheduleUpdate() {
        state.putBoolean("scheduled", true);
        state.save();
    }

    boolean isScheduled() {
        // A missing value parses as false.
        return Boolean.parseBoolean(state.getString("scheduled"));
    }

    /**
     * Hands the downloaded installer to the installer runtime; this build has none, so the update
     * ends here, logged.
     */
    public void update() {
        // Cleared first, so the next start checks for updates instead of running this update
        // again.
        state.putBoolean("scheduled", false);
        state.save();
        // Uses the stored version, not latestVersion: when checkAtStart calls this, fetchLatest
        // has not run and latestVersion is null.
        Logger.info("Update {}: the installer {} would run now with {}; the installer runtime is not part of this build",
                state.getString("version"), InstallPaths.getSettingsDir().resolve("updates").resolve("installer-" + state.getString("version")),
                Arrays.toString(installerArgs));
    }
}
