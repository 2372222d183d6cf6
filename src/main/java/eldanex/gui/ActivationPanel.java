package eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

import t3.eldanex.gui.activation.NoLicenseDialog;
import t3.eldanex.gui.registration.ActivationWizard;
import t3.utils.AppInfo;
import t3.utils.gui.eula.EulaManager;
import t3.utils.gui.eula.EulaVersion;
import t3.utils.settings.Settings;

/**
 * The application's main window and singleton; its {@link #main(String[])} starts the program
 * behind the licence check.
 */
public class ActivationPanel {
	private static ActivationPanel instance;

	private final Display display;
	private Shell shell;

	public ActivationPanel(Display display) {
		this.display = display;
		instance = this;
	}

	public static ActivationPanel getInstance() {
		return instance;
	}

	public static ActivationPanel current() {
		return getInstance();
	}

	public static ActivationPanel instance() {
		return getInstance();
	}

	public Shell getShell() {
		return shell;
	}

	/**
	 * Whether the current EULA is accepted and an active licence is present.
	 */
	public static boolean isLicensed() {
		EulaVersion eula = EulaManager.getInstance().getCurrentVersion();
		return eula.isRecognized() && Settings.getInstance().isEulaAccepted(eula) && AppInfo.isActivated();
	}

	/**
	 * Checks the licence; when there is none, opens the activation wizard (or, with the EULA
	 * accepted and a licence that is not active, the no-licence dialog) and checks again.
	 *
	 * @return whether the program may go on
	 */
	public boolean checkLicense() {
		if (isLicensed()) {
			return true;
		}
		EulaVersion eula = EulaManager.getInstance().getCurrentVersion();
		if (Settings.getInstance().isEulaAccepted(eula) && !AppInfo.getLicenseState().isNone()) {
			new NoLicenseDialog(null).open();
		} else {
			new ActivationWizard().open2(null);
		}
		return isLicensed();
	}

	/**
	 * Builds and opens the main shell.
	 */
	public Shell open() {
		shell = new Shell(display);
		shell.setText(AppInfo.getFullName());
		shell.setSize(1000, 700);
		Menu menuBar = new Menu(shell, SWT.BAR);
		shell.setMenuBar(menuBar);
		Menu fileMenu = addMenu(menuBar, "&File");
		MenuItem exitItem = new MenuItem(fileMenu, SWT.PUSH);
		exitItem.setText("E&xit");
		exitItem.addListener(SWT.Selection, e -> shell.close());
		addMenu(menuBar, "&Help");
		updateLicenseInfo();
		shell.open();
		return shell;
	}

	private static Menu addMenu(Menu menuBar, String text) {
		MenuItem header = new MenuItem(menuBar, SWT.CASCADE);
		header.setText(text);
		Menu menu = new Menu(header);
		header.setMenu(menu);
		return menu;
	}

	/**
	 * Shows the current licence in the window title.
	 */
	public void updateLicenseInfo() {
		if (shell != null && !shell.isDisposed()) {
			shell.setText(AppInfo.getFullName() + " - " + AppInfo.getLicenseState().getEdition().displayString());
		}
	}

	public void updateLicenseState() {
		updateLicenseInfo();
	}

	public static void main(String[] args) {
		Display display = new Display();
		ActivationPanel panel = new ActivationPanel(display);
		if (panel.checkLicense()) {
			Shell main = panel.open();
			while (!main.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		}
		display.dispose();
	}
}
