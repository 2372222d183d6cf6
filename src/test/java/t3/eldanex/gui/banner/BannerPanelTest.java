/*
 * Drives a BannerPanel the way the main window holds it. Each test opens a fresh shell with one
 * panel, feeds it messages from BannerFactory, and reads back the label, colour, layout hint and
 * current message. The dismissed-banner list is emptied before every test, and the settings are
 * refreshed once per class. Several banners can be queued at once, and the tests check which one
 * shows, how closing falls back to an earlier one, and how a dismissal outlasts a settings reload.
 */
package t3.eldanex.gui.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static t3.testing.Ui.waitFor;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import t3.common.license.LicenseState;
import t3.common.license.LicenseStatus;
import t3.testing.OnShell;
import t3.testing.Ui;
import t3.utils.AppInfo;
import t3.utils.Edition;
import t3.utils.connman.model.Version;
import t3.utils.settings.Settings;

/**
 * The banner at the top of the main shell, as the main window creates it.
 */
public class BannerPanelTest {
	/**
	 * Server started with the fresh settings and shared by all tests; stop(0) ends it after the
	 * class without waiting.
	 */
	private static HttpServer service;
	private Shell shell;
	private BannerPanel banner;

	@BeforeClass
	public static void start() throws Exception {
		service = Ui.freshSettingsWithService();
	}

	@AfterClass
	public static void stop() {
		service.stop(0);
	}

	@Before
	public void openMainShell() {
		// Needed because dontShowAgainHoldsAfterRestartUntilANewerVersion stores a dismissal that
		// would otherwise hide the feature-limit banner in later tests.
		Settings.getInstance().getDismissedBanners().clear();
		shell = new Shell(Display.getDefault());
		shell.setLayout(new GridLayout());
		banner = new BannerPanel(shell, SWT.NONE);
		shell.setSize(800, 400);
		shell.open();
	}

	@After
	public void closeMainShell() {
		shell.dispose();
	}

	/**
	 * Only the patch number of the connection version varies between calls; a dismissal made at
	 * 1.0.1 no longer holds for 1.0.2.
	 */
	private BannerMessage limit(int version) {
		return BannerFactory.featureLimit(FeatureLimit.ofCountsWithConnection(7, 4, Version.of(1, 0, version)), Edition.PRO);
	}

	@Test
	public void showsWithSeverityColourAndHidesOnClose() {
		banner.show(BannerFactory.trialOffer(false));
		waitFor(() -> banner.linkLabel.getText().contains("trial is not available"));
		assertEquals(new RGB(240, 220, 180), banner.getBackground().getRGB());
		// SWT.DEFAULT while a banner shows lets the panel take its natural height.
		assertTrue(((GridData) banner.getLayoutData()).heightHint == SWT.DEFAULT);

		banner.show(BannerFactory.licenseExpiry(new DefaultEditionInfo().setExpired(true), 0));
		waitFor(() -> banner.linkLabel.getText().contains("has expired"));
		assertEquals(new RGB(255, 191, 191), banner.getBackground().getRGB());
		assertFalse("an expired notice cannot be hidden for good", banner.messageText.getVisible());

		// The first tool item closes the current banner. The first press brings back the trial
		// notice queued earlier; the second leaves an empty label and a zero height hint, which
		// collapses the panel.
		Ui.select(banner.toolBar.getItem(0));
		assertTrue(banner.linkLabel.getText().contains("trial is not available"));
		Ui.select(banner.toolBar.getItem(0));
		assertEquals("", banner.linkLabel.getText());
		assertEquals(0, ((GridData) banner.getLayoutData()).heightHint);
		assertTrue("x hides for now only", Settings.getInstance().getDismissedBanners().isEmpty());
	}

	@Test
	public void actionLinkRunsWhatItNames() {
		List<Object> actions = new ArrayList<>();
		banner.addListener(actions::add);
		banner.show(BannerFactory.trialOffer(true));
		waitFor(() -> banner.currentMessage() != null);
		assertTrue(banner.linkLabel.getText().contains("eldanex-action://openLicenseManager"));

		List<String> opened = new ArrayList<>();
		OnShell.when("Account", s -> {
			opened.add(s.getText());
			s.close();
		});
		Event click = new Event();
		click.text = "eldanex-action://openLicenseManager";
		banner.linkLabel.notifyListeners(SWT.Selection, click);
		assertEquals(List.of("Account"), opened);
		assertEquals(List.of("openLicenseManager"), actions);
	}

	@Test
	public void dontShowAgainHoldsAfterRestartUntilANewerVersion() throws Exception {
		banner.show(limit(1));
		waitFor(() -> banner.currentMessage() != null);
		assertTrue(banner.messageText.getVisible());
		// A mouse-up on the message text is the don't-show-again gesture, and it also removes the
		// banner at once.
		banner.messageText.notifyListeners(SWT.MouseUp, new Event());
		assertNull(banner.currentMessage());

		// a restart: the settings are read again from the file
		Field instance = Settings.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		shell.dispose();
		shell = new Shell(Display.getDefault());
		shell.setLayout(new GridLayout());
		banner = new BannerPanel(shell, SWT.NONE);
		shell.open();
		banner.show(limit(1));
		// The update banner gives the wait something to detect, since the suppressed feature-limit
		// banner shows nothing.
		banner.show(BannerFactory.createBanner());
		waitFor(() -> banner.hasType(BannerCategory.UPDATE));
		assertFalse(banner.hasType(BannerCategory.FEATURE_LIMIT));

		banner.show(limit(2));
		waitFor(() -> banner.hasType(BannerCategory.FEATURE_LIMIT));
		// A newer message of the same category replaces the current one rather than queueing, so
		// the current message carries 1.0.3.
		banner.show(limit(3));
		waitFor(() -> banner.currentMessage().getVersion().toString().equals("1.0.3"));
		// Clearing the category falls back to the update banner that is still queued.
		banner.clearType(BannerCategory.FEATURE_LIMIT);
		waitFor(() -> banner.currentMessage().getCategory() == BannerCategory.UPDATE);
	}

	@Test
	public void licenseBannerComesFromTheLicense() {
		// The license state of the fresh settings gives neither an expiry banner nor a trial
		// banner.
		BannerFactory.showLicenseBanner(banner, AppInfo.getLicenseState());
		banner.show(BannerFactory.createBanner());
		waitFor(() -> banner.hasType(BannerCategory.UPDATE));
		assertFalse(banner.hasType(BannerCategory.LICENSE_EXPIRY) || banner.hasType(BannerCategory.TRIAL));

		// Only getExpiryDate is overridden, five days ahead. The banner text counts those days,
		// and its colour differs from the expired notice's.
		LicenseState expiring = new LicenseState(new LicenseStatus(LicenseStatus.DenialReason.USAGE_DENIED_UNKNOWN_REASON, false, false), LicenseState.Type.USAGE_TOKEN) {
			@Override
			public LocalDate getExpiryDate() {
				return LocalDate.now().plusDays(5);
			}
		};
		BannerFactory.showLicenseBanner(banner, expiring);
		waitFor(() -> banner.hasType(BannerCategory.LICENSE_EXPIRY));
		assertTrue(banner.linkLabel.getText().startsWith("Your Eldanex license expires in 5 days."));
		assertEquals(new RGB(193, 228, 255), banner.getBackground().getRGB());
	}
}
