/*
 * Walks the product activation wizard in a non-blocking dialog against a local HTTP service,
 * started with fresh settings, that grants no licence. The tests run in name order and share
 * persisted settings: h_ records the EULA as accepted, after which the EULA page is skipped, so
 * every test that needs to agree runs before it; e_ stops the service and starts it again on the
 * same port. Modal shells opened by a selection are handled by whenOpen, which has to be
 * registered before that selection.
 */
package t3.eldanex.gui.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static t3.testing.Ui.find;
import static t3.testing.Ui.select;
import static t3.testing.Ui.shell;
import static t3.testing.Ui.waitFor;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpServer;

import eldanex.gui.ActivationPanel;
import stubs.service.ServiceStandIn;
import t3.eldanex.gui.activation.ActivationCodePage;
import t3.eldanex.gui.activation.ActivationErrorPage;
import t3.eldanex.gui.activation.EulaPage;
import t3.eldanex.gui.activation.LoginPage;
import t3.eldanex.gui.activation.NoLicensePage;
import t3.eldanex.gui.activation.ProductActivationPage;
import t3.eldanex.gui.activation.TroubleshootingPage;
import t3.testing.OnShell;
import t3.testing.Ui;
import t3.utils.AppInfo;
import t3.utils.ad.AppSettings;
import t3.utils.ad.PreferenceNode;
import t3.utils.gui.e.T3WizardDialog;

/**
 * The activation wizard as the start opens it, against the refusing service stand-in. The tests
 * run in name order: the EULA is accepted only near the end.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ActivationWizardTest {
	/**
	 * This field is replaced in e_ when the service is started again, and stop() ends whichever
	 * instance is current.
	 */
	private static HttpServer service;
	private static ActivationPanel panel;
	private ActivationWizard wizard;
	private T3WizardDialog dialog;

	@BeforeClass
	public static void start() throws Exception {
		service = Ui.freshSettingsWithService();
		panel = new ActivationPanel(Display.getDefault());
	}

	@AfterClass
	public static void stop() {
		service.stop(0);
	}

	@After
	public void close() {
		// JUnit makes a new instance for each test, so dialog stays null in the tests that never
		// open the wizard.
		if (dialog != null && dialog.getShell() != null) {
			dialog.close();
		}
	}

	private void openWizard() {
		wizard = new ActivationWizard();
		dialog = wizard.createDialog(null);
		// With blocking off, open returns at once and the test drives the pages itself.
		dialog.setBlockOnOpen(false);
		dialog.open();
	}

	private Shell wizardShell() {
		return dialog.getShell();
	}

	private Composite page() {
		return (Composite) dialog.getCurrentPage().getControl();
	}

	/**
	 * Asserting that the button is enabled makes the test fail on a disabled button instead of
	 * selecting it.
	 */
	private void press(int buttonId) {
		Button button = dialog.getButton(buttonId);
		assertTrue(button.isEnabled());
		select(button);
	}

	private void agree() {
		find(wizardShell(), Button.class, "I don't agree").setSelection(false);
		Button agree = find(wizardShell(), Button.class, "I agree");
		agree.setSelection(true);
		select(agree);
	}

	/**
	 * This needs the EULA page to be shown, so it only works in tests that run before h_.
	 */
	private void agreeAndGoToLogin() {
		agree();
		press(IDialogConstants.NEXT_ID);
		assertTrue(dialog.getCurrentPage() instanceof ProductActivationPage);
		press(IDialogConstants.NEXT_ID);
		assertTrue(dialog.getCurrentPage() instanceof LoginPage);
	}

	/** Runs the action on the shell with the title as soon as it opens, from within its event loop. */
	private static void whenOpen(String title, Consumer<Shell> action) {
		// Checks every 100 ms, from the display's timer, for a shell with that title and re-arms
		// itself until one appears, without any limit. The timer runs inside whatever event loop
		// the modal shell spins, which is why it has to be armed before the call that opens the
		// shell.
		Display display = Display.getDefault();
		display.timerExec(100, new Runnable() {
			@Override
			public void run() {
				Shell shell = shell(title);
				if (shell == null) {
					display.timerExec(100, this);
				} else {
					action.accept(shell);
				}
			}
		});
	}

	@Test
	public void a_firstStartShowsTheEulaAndNextOnlyAfterAgree() {
		openWizard();
		assertTrue(dialog.getCurrentPage() instanceof EulaPage);
		assertFalse(dialog.getButton(IDialogConstants.NEXT_ID).isEnabled());
		agree();
		assertTrue(dialog.getButton(IDialogConstants.NEXT_ID).isEnabled());
		assertFalse(wizard.canFinish());
		// A new WizardState reads the stored flags, which are both still false on a first start.
		assertFalse(new WizardState().licensed);
		assertFalse(new WizardState().autoAccepted);
	}

	@Test
	public void b_loginEndsOnNoActiveLicenseAndLogOutReturnsToStart() {
		openWizard();
		agreeAndGoToLogin();
		waitFor(() -> dialog.getCurrentPage() instanceof NoLicensePage);
		assertNotNull(find(wizardShell(), Label.class, "No active license detected"));
		for (String link : new String[] { "Contact support", "Purchase a new license", "Download the non-commercial", "Log out and re-activate" }) {
			assertNotNull(link, find(wizardShell(), Link.class, link));
		}
		assertFalse(dialog.getButton(IDialogConstants.FINISH_ID).isEnabled());
		assertFalse(wizard.canFinish());
		assertFalse(AppInfo.isActivated());
		assertTrue(AppInfo.getLicenseState().isNone());

		LoginPage login = wizard.loginPage;
		// Both login flags are set even though no licence exists, and they lead to
		// finishIntroPage; after resetLoginFlags they lead to finishExitPage.
		assertTrue(login.loginSucceeded && login.licenseActivated);
		assertEquals(wizard.finishIntroPage, login.getNextPage());
		login.resetLoginFlags();
		assertEquals(wizard.finishExitPage, login.getNextPage());

		select(find(wizardShell(), Link.class, "Log out and re-activate"));
		assertTrue(dialog.getCurrentPage() instanceof ProductActivationPage);
	}

	@Test
	public void c_activationCodeIsRefused() {
		openWizard();
		agreeAndGoToLogin();
		dialog.showPage(wizard.loginHelpPage);
		assertFalse(dialog.getButton(IDialogConstants.NEXT_ID).isEnabled());
		// The empty text field on the page is the one that takes the activation code.
		find(page(), Text.class, "").setText("ABCD-1234");
		press(IDialogConstants.NEXT_ID);
		CLabel error = find(wizardShell(), CLabel.class, "Sorry, something went wrong");
		waitFor(error::isVisible);
		assertTrue(dialog.getCurrentPage() instanceof ActivationCodePage);
		assertFalse(AppInfo.isActivated());
	}

	@Test
	public void d_legacyKeyIsRejectedAndProxySettingsOpen() {
		openWizard();
		agree();
		// Without going to login, this stops on ProductActivationPage, where the troubleshooting
		// link lives.
		press(IDialogConstants.NEXT_ID);
		select(find(wizardShell(), Link.class, "Troubleshooting options"));
		assertTrue(dialog.getCurrentPage() instanceof TroubleshootingPage);

		AtomicReference<String> message = new AtomicReference<>();
		whenOpen("Import License Key", importShell -> {
			find(importShell, Text.class, "").setText("LEGACY-KEY-0000");
			select(find(importShell, Button.class, "Import"));
			Label error = find(importShell, Label.class, "rejected");
			// When no label containing "rejected" is found, message stays null and the assertion
			// below fails.
			message.set(error == null ? null : error.getText());
			importShell.close();
		});
		select(find(page(), Link.class, "legacy license"));
		assertNotNull(message.get());
		assertTrue(dialog.getCurrentPage() instanceof TroubleshootingPage);

		AtomicReference<Boolean> proxyOpened = new AtomicReference<>(false);
		whenOpen("Proxy", proxyShell -> {
			proxyOpened.set(true);
			proxyShell.close();
		});
		select(find(page(), Link.class, "proxy settings"));
		assertTrue(proxyOpened.get());
	}

	@Test
	public void da_signInGoesThroughTheSavedProxyUnlessTheServiceIsListedAsNoProxy() throws Exception {
		int closedPort;
		// The port is free when the socket closes, so nothing listens there and a sign-in routed
		// through the proxy fails with ActivationErrorPage.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		PreferenceNode proxy = AppSettings.getInstance().child("proxy");
		proxy.putString("host", "127.0.0.1");
		proxy.putString("port", String.valueOf(closedPort));
		openWizard();
		agreeAndGoToLogin();
		waitFor(() -> dialog.getCurrentPage() instanceof ActivationErrorPage);

		whenOpen("Proxy Settings", settings -> {
			Control[] fields = find(settings, Label.class, "Proxy host:").getParent().getChildren();
			((Text) fields[7]).setText("example.org, 127.0.0.1");
			OnShell.press(settings, "OK");
		});
		select(find(page(), Link.class, "Change network proxy settings"));
		// Going back and then forward again repeats the sign-in with the new settings.
		press(IDialogConstants.BACK_ID);
		press(IDialogConstants.NEXT_ID);
		waitFor(() -> dialog.getCurrentPage() instanceof NoLicensePage);
		// The host is cleared only when the test gets this far, so that later tests sign in
		// directly.
		proxy.putString("host", "");
	}

	@Test
	public void e_unreachableServiceShowsTheConnectionError() throws Exception {
		// The port is kept so the finally block can start the service on the same address the
		// settings point to, even after a failure.
		int port = service.getAddress().getPort();
		service.stop(0);
		try {
			openWizard();
			agreeAndGoToLogin();
			waitFor(() -> dialog.getCurrentPage() instanceof ActivationErrorPage);
			assertNotNull(find(wizardShell(), Label.class, "Unable to connect to the authentication server"));
			assertFalse(wizard.canFinish());
		} finally {
			service = ServiceStandIn.start(port, "1.0.0");
		}
	}

	@Test
	public void f_exitAsksToConfirm() {
		openWizard();
		AtomicReference<Boolean> asked = new AtomicReference<>(false);
		// Cancel on the confirmation must keep the wizard open.
		whenOpen("Leave product activation", confirm -> {
			asked.set(true);
			select(find(confirm, Button.class, IDialogConstants.CANCEL_LABEL));
		});
		select(find(wizardShell(), Button.class, "Exit"));
		assertTrue(asked.get());
		assertFalse(wizardShell().isDisposed());
	}

	@Test
	public void g_closingTheWizardLeavesTheStartUnlicensed() {
		// checkLicense is expected to open a shell with this title; closing that shell has to
		// leave the start unlicensed.
		whenOpen("Let's get started", Shell::close);
		assertFalse(panel.checkLicense());
		assertFalse(ActivationPanel.isLicensed());
	}

	@Test
	public void h_finishingRecordsTheEulaAndTheNextStartSkipsIt() {
		openWizard();
		agree();
		// Finishing is called directly after agreeing; it records the EULA so that later starts
		// skip it.
		assertTrue(wizard.performFinish());
		dialog.close();

		assertTrue(new WizardState().autoAccepted);
		openWizard();
		// On this start the wizard creates no EULA page and opens on ProductActivationPage.
		assertNull(wizard.eulaPage);
		assertTrue(dialog.getCurrentPage() instanceof ProductActivationPage);
		assertFalse(ActivationPanel.isLicensed());
	}

	@Test
	public void i_behindTheCheckTheMainWindowOpens() {
		Shell main = panel.open();
		assertTrue(main.isVisible());
		assertNotNull(main.getMenuBar());
		main.close();
	}
}
