/*
 * Runs UpdateManager's update check against a local HTTP service, restarted per test with the
 * release it should report and whether that release is required. Each test starts from cleared
 * update settings and an empty updates directory, with a fresh main shell holding a BannerPanel.
 * Dialogs are answered through when handlers registered before the call that opens them. State
 * carries across calls through the update settings: a skipped version, the remind-later count and
 * the schedule written by one UpdateManager are seen by the next one and by checkAtStart.
 */
package t3.utils.online.updates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static t3.testing.OnShell.press;
import static t3.testing.OnShell.when;
import static t3.testing.Ui.waitFor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.service.ServiceStandIn;
import t3.common.license.LicenseState;
import t3.common.license.LicenseStatus;
import t3.eldanex.gui.banner.BannerCategory;
import t3.eldanex.gui.banner.BannerPanel;
import t3.testing.Ui;
import t3.utils.AppInfo;
import t3.utils.InstallPaths;
import t3.utils.ad.AppSettings;
import t3.utils.gui.updatedialogs.RemindLaterDialog;
import t3.utils.gui.updatedialogs.UpdateAvailableDialog;
import t3.utils.gui.updatedialogs.UpdateDeferDialog;

/**
 * The update check as the start and Help ▸ Check for Updates run it, against the service stand-in
 * started with this version or a newer one.
 */
public class UpdateManagerTest {
	private static HttpServer service;
	/**
	 * Kept so every restarted service listens on the port the first one was given.
	 */
	private static int port;
	private Shell shell;
	private BannerPanel banner;

	@BeforeClass
	public static void start() throws Exception {
		service = Ui.freshSettingsWithService();
		port = service.getAddress().getPort();
	}

	@AfterClass
	public static void stop() {
		service.stop(0);
	}

	/** The stand-in again, on the same port, answering with this release. */
	private static void serve(String version, boolean mandatory) throws Exception {
		// Stops the running server first so the port is free for the new one.
		service.stop(0);
		service = ServiceStandIn.start(port, version, mandatory);
	}

	@Before
	public void openMainShell() throws Exception {
		// Putting null for each key resets the update state a previous test left in the shared
		// settings.
		for (String key : new String[] {"version", "remindLaterCount", "skippedVersion", "scheduled"}) {
			AppSettings.getInstance().child("updates").putString(key, null);
		}
		// Removes any installer a previous download saved.
		FileUtils.deleteDirectory(InstallPaths.getSettingsDir().resolve("updates").toFile());
		shell = new Shell(Display.getDefault());
		shell.setLayout(new GridLayout());
		banner = new BannerPanel(shell, SWT.NONE);
		shell.open();
	}

	@After
	public void closeMainShell() {
		shell.dispose();
	}

	@Test
	public void sameVersionOpensNothing() throws Exception {
		serve(AppInfo.getVersionInfo().getVersionString(), false);
		UpdateManager.checkAtStart(shell, banner);
		long end = System.currentTimeMillis() + 1500;
		// The start check does not block, so the test waits a fixed 1.5 s; a single shell
		// afterwards means no dialog opened.
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(1, Display.getDefault().getShells().length);
		assertFalse(new UpdateManager(shell, banner).fetchLatest());
	}

	@Test
	public void newerVersionAtStartIsOfferedAndSkipHoldsAtTheNextStart() throws Exception {
		serve("2.0.0", false);
		List<String> seen = new ArrayList<>();
		when("Update Available", s -> {
			seen.add(s.getData().getClass().getSimpleName());
			press(s, "Skip this version");
		});
		UpdateManager.checkAtStart(shell, banner);
		// Waits both for the handler to run and for the dialog to have closed.
		waitFor(() -> !seen.isEmpty() && Ui.shell("Update Available") == null);
		assertEquals(List.of("UpdateDeferDialog"), seen);

		UpdateManager next = new UpdateManager(shell, banner);
		assertTrue(next.fetchLatest());
		// After the skip, the start check offers nothing for that version, while a manual check
		// still offers a defer dialog.
		assertNull(next.chooseDialog(UpdateTrigger.STARTUP, AppInfo.getLicenseState()));
		assertTrue(next.chooseDialog(UpdateTrigger.MANUAL, AppInfo.getLicenseState()) instanceof UpdateDeferDialog);
	}

	@Test
	public void expiredLicenseDoesNotCoverTheUpdate() throws Exception {
		serve("2.0.0", false);
		UpdateManager manager = new UpdateManager(shell, banner);
		manager.fetchLatest();
		// A licence state denied for expiry, built through an empty anonymous subclass.
		LicenseState expired = new LicenseState(new LicenseStatus(LicenseStatus.DenialReason.LICENSE_EXPIRED, false, true), LicenseState.Type.USAGE_TOKEN) {
		};
		UpdateAvailableDialog dialog = (UpdateAvailableDialog) manager.chooseDialog(UpdateTrigger.MANUAL, expired);
		dialog.setBlockOnOpen(false);
		dialog.open();
		assertTrue(Ui.textOf(Ui.find(dialog.getShell(), Link.class, "renew")).contains("(2.0.0)"));
		dialog.close();
	}

	@Test
	public void failedDownloadShowsUpdateFailed() throws Exception {
		serve("2.0.0", false);
		UpdateManager manager = new UpdateManager(shell, banner);
		manager.fetchLatest();
		// Stops the service once the release is known, so the download fails.
		service.stop(0);
		List<String> failed = new ArrayList<>();
		when("Update Available", s -> press(s, "Download"));
		when("Update Failed", s -> {
			failed.add(s.getText());
			press(s, "OK");
		});
		manager.chooseDialog(UpdateTrigger.MANUAL, AppInfo.getLicenseState()).open();
		waitFor(() -> !failed.isEmpty() && Ui.shell("Update Failed") == null);
		assertFalse(banner.hasType(BannerCategory.UPDATE));
		// Starts the service again on the same port, so the field refers to a running server for
		// the later tests.
		service = ServiceStandIn.start(port, "2.0.0", false);
	}

	@Test
	public void downloadedUpdateScheduledForTheNextStart() throws Exception {
		serve("2.0.0", false);
		UpdateManager manager = new UpdateManager(shell, banner);
		manager.fetchLatest();
		List<String> ready = new ArrayList<>();
		when("Update Available", s -> press(s, "Download"));
		when("Update Ready", s -> {
			ready.add(s.getData().getClass().getSimpleName());
			press(s, "Update on next");
		});
		manager.chooseDialog(UpdateTrigger.MANUAL, AppInfo.getLicenseState()).open();
		waitFor(() -> !ready.isEmpty() && Ui.shell("Update Ready") == null);
		assertEquals(List.of("UpdateSkipDialog"), ready);
		// The download is saved under updates as installer- followed by the version.
		assertTrue(Files.isRegularFile(InstallPaths.getSettingsDir().resolve("updates/installer-2.0.0")));
		assertTrue(manager.isScheduled());

		UpdateManager.checkAtStart(shell, banner);
		// Same manager instance: checkAtStart clears the schedule kept in the shared settings.
		assertFalse("installed at start, as far as this build goes", manager.isScheduled());
	}

	@Test
	public void requiredUpdateCountsRemindersDownAndRefusingItEndsTheProgram() throws Exception {
		serve("2.0.0", true);
		UpdateManager manager = new UpdateManager(shell, banner);
		manager.fetchLatest();
		List<String> told = new ArrayList<>();
		// Each pass answers Remind me later, and the next dialog reports the reminders left. After
		// the first pass the count is 2 and the label says 2 more times; after the third it is 0.
		for (int left = 2; left >= 0; left--) {
			when("Update Available", s -> press(s, "Remind me later"));
			when("Remind me", s -> {
				told.add(Ui.find(s, Label.class, "more time").getText());
				press(s, "OK");
			});
			// A required release checked at start gives a RemindLaterDialog while reminders
			// remain.
			RemindLaterDialog dialog = (RemindLaterDialog) manager.chooseDialog(UpdateTrigger.STARTUP, AppInfo.getLicenseState());
			dialog.open();
			assertEquals(left, manager.getRemindMeLaterCount());
		}
		assertTrue(told.get(0).contains("2 more times"));
		assertTrue(told.get(2).contains("0 more times"));

		// no reminders left: only Download; closing the update-ready dialog asks, and No exits
		List<Boolean> remindEnabled = new ArrayList<>();
		List<Integer> exits = new ArrayList<>();
		when("Update Available", s -> {
			remindEnabled.add(Ui.find(s, Button.class, "Remind me later").isEnabled());
			press(s, "Download");
		});
		when("Update Ready", s -> {
			remindEnabled.add(Ui.find(s, Button.class, "Remind me later").isEnabled());
			when("Please update", confirm -> press(confirm, "No"));
			// Turns a System.exit call into an ExitTrapped exception carrying the status, so the
			// test records the exit instead of the JVM stopping; checkPermission is overridden to
			// allow everything else.
			System.setSecurityManager(new SecurityManager() {
				@Override
				public void checkPermission(Permission perm) {
				}

				@Override
				public void checkExit(int status) {
					throw new ExitTrapped(status);
				}
			});
			try {
				// Closing the update-ready dialog opens the Please update confirmation, which the
				// handler above answers No; that leads to the exit trapped here.
				s.close();
			} catch (ExitTrapped e) {
				exits.add(e.status);
			} finally {
				// Removed in finally so no later code runs under the trapping manager.
				System.setSecurityManager(null);
			}
		});
		manager.chooseDialog(UpdateTrigger.STARTUP, AppInfo.getLicenseState()).open();
		waitFor(() -> !exits.isEmpty());
		// Remind me later was disabled in both the update-available dialog and the update-ready
		// dialog.
		assertEquals(List.of(false, false), remindEnabled);
		assertEquals(List.of(0), exits);
	}

	/**
	 * SecurityException is unchecked, so this can leave checkExit and the close call without being
	 * declared.
	 */
	private static final class ExitTrapped extends SecurityException {
		final int status;

		ExitTrapped(int status) {
			this.status = status;
		}
	}
}
