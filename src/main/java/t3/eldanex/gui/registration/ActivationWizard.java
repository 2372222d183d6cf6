/*
 * Assembles the activation wizard's pages, with the set depending on a WizardState computed once
 * at construction: whether the EULA is auto-accepted and whether a license already exists. Pages
 * are public fields that the pages themselves use for explicit navigation. canFinish enables
 * Finish only on chosen end pages, and performFinish records EULA acceptance. The wizard also owns
 * the activation session, license import, deletion of the usage file and an extra Exit button that
 * asks for confirmation before ending the process.
 */
package t3.eldanex.gui.registration;

import java.nio.file.Path;
import java.util.Objects;

import org.apache.commons.io.FileUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.common.session.ActivationSession;
import t3.common.license.LicenseManager;
import t3.common.license.dialogs.LicenseImportDialog;
import t3.eldanex.gui.activation.ActivationCodePage;
import t3.eldanex.gui.activation.ActivationErrorPage;
import t3.eldanex.gui.activation.ActivationStep;
import t3.eldanex.gui.activation.ActivationSuccessPage;
import t3.eldanex.gui.activation.ActivationSuccessPage2;
import t3.eldanex.gui.activation.ActivationWarningPage;
import t3.eldanex.gui.activation.EulaPage;
import t3.eldanex.gui.activation.LoginPage;
import t3.eldanex.gui.activation.NoLicensePage;
import t3.eldanex.gui.activation.ProductActivationPage;
import t3.eldanex.gui.activation.TroubleshootingPage;
import t3.utils.AppInfo;
import t3.utils.InstallPaths;
import t3.utils.settings.Settings;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.e.T3Wizard;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;

public class ActivationWizard extends T3Wizard {

  /**
   * This value is fixed at construction, so a license change made during the wizard does not alter
   * which pages were built or the finish rules.
   */
  private final WizardState state;
  private final LicenseManager licenseManager;

  /**
   * These fields are assigned in addPages and stay null when it returns early.
   */
  public EulaPage eulaPage;
  public ProductActivationPage activationPage;
  public TroubleshootingPage troubleshootingPage;
  public ActivationCodePage loginHelpPage;
  public LoginPage loginPage;
  public ActivationWarningPage finishFreePage;
  public ActivationSuccessPage finishTrialPage;
  public ActivationErrorPage finishExitPage;
  public ActivationSuccessPage2 finishSuccessPage;
  public NoLicensePage finishIntroPage;
  /**
   * The session stays null until startSession is called.
   */
  private ActivationSession session;

  private Button exitButton;

  public ActivationWizard() {
    super();
    this.state = new WizardState();
    this.licenseManager = new LicenseManager();
  }

  @Override
  public String getWindowTitle() {
    return "Quillbase: Let's get started!";
  }

  @Override
  public void addPages() {

    // Escape must not close the wizard
    Shell shell = getShell();
    // Setting doit to false cancels the Escape traversal, which would otherwise close the shell.
    shell.addListener(SWT.Traverse, e -> {
      if (e.detail == SWT.TRAVERSE_ESCAPE) {
        e.doit = false;
      }
    });

    // The local variable lets the field be assigned only when the full page set is built.
    EulaPage eulaPage = null;
    if (!state.autoAccepted) {
      eulaPage = new EulaPage(ActivationStep.Eula.getText());
      addT3Page(eulaPage);
    }

    // There are three cases. When the EULA is auto-accepted and a license exists, an error is
    // logged but the full set is still built. When a license exists without auto-accept, the
    // wizard keeps only the EULA page and the page fields stay null. When no license exists, the
    // full set is built.
    if (state.autoAccepted && state.licensed) {
      Logger.error("Post install wizard opened by mistake.");
    } else if (state.licensed) {
      return;
    }

    this.eulaPage = eulaPage;
    this.activationPage = new ProductActivationPage(ActivationStep.ProductActivation.getText());
    addT3Page(activationPage);
    // Sharing the ProductActivation name makes the sidebar show one row for both pages. The same
    // applies to the login help page and the LoginPage name.
    this.troubleshootingPage = new TroubleshootingPage(ActivationStep.ProductActivation.getText());
    addT3Page(troubleshootingPage);

    this.loginPage = new LoginPage(ActivationStep.LoginPage.getText());
    addT3Page(loginPage);
    this.loginHelpPage = new ActivationCodePage(ActivationStep.LoginPage.getText());
    addT3Page(loginHelpPage);

    createFinishPages();
  }

  /**
   * All five pages carry the Finish name, so together they form a single sidebar row. Their order
   * of addition sets their order in getPages.
   */
  private void createFinishPages() {
    this.finishIntroPage = new NoLicensePage(ActivationStep.Finish.getText());
    addT3Page(finishIntroPage);

    this.finishExitPage = new ActivationErrorPage(ActivationStep.Finish.getText());
    addT3Page(finishExitPage);

    this.finishFreePage = new ActivationWarningPage(ActivationStep.Finish.getText());
    addT3Page(finishFreePage);

    this.finishTrialPage = new ActivationSuccessPage(ActivationStep.Finish.getText());
    addT3Page(finishTrialPage);

    this.finishSuccessPage = new ActivationSuccessPage2(ActivationStep.Finish.getText());
    addT3Page(finishSuccessPage);
  }

  @Override
  public boolean canFinish() {

    // Before a container exists, the method returns true.
    if (getContainer() != null) {
      IWizardPage currentPage = getContainer().getCurrentPage();
      // In the EULA-only case, only an EulaPage whose own canFinish is true can finish.
      if (state.licensed && !state.autoAccepted) {
        return (currentPage instanceof EulaPage && ((EulaPage) currentPage).canFinish());
      }

      // Otherwise, Finish is offered on the trial, free and success pages, and on the error page
      // only once the app reports itself activated. Objects.equals tolerates page fields that are
      // still null.
      return Objects.equals(finishTrialPage, currentPage)
          || Objects.equals(finishFreePage, currentPage)
          || Objects.equals(finishSuccessPage, currentPage)
          || (Objects.equals(finishExitPage, currentPage) && AppInfo.isActivated());
    }
    return true;
  }

  @Override
  public boolean performFinish() {
    // The method returns true even when the EULA version is unrecognized, in which case that
    // version is only logged.
    recordEulaAcceptance();
    return true;
  }

  private void recordEulaAcceptance() {
    t3.utils.gui.eula.EulaVersion eula = t3.utils.gui.eula.EulaManager.getInstance().getCurrentVersion();
    // Only a recognized version is stored, and save persists the settings immediately.
    if (eula.isRecognized()) {
      Settings.getInstance().acceptEula(eula);
      Settings.getInstance().save();
    } else {
      Logger.error("Unrecognized EULA version: [" + eula + "]");
    }
  }

  public LicenseManager getLicenseManager() {
    return licenseManager;
  }

  public LicenseManager getLicenseService() {
    return getLicenseManager();
  }

  public void startSession() {
    // Each call replaces any earlier session. This needs loginPage, which exists only when
    // addPages built the full page set.
    session = new ActivationSession();
    loginPage.resetLoginFlags();
  }

  public ActivationSession getSession() {
    return session;
  }

  public ActivationSession getAccount() {
    return getSession();
  }

  public boolean importLicense() {
    // An organization-managed license gets an error dialog and false. Otherwise, 0 is JFace's
    // Window.OK code, so only a confirmed import refreshes the license and returns true, and
    // cancelling returns false.
    if (licenseManager.isManagedByOrganization()) {
      MessageDialogs.showError(getShell(), "Cannot Import a New License", "Cannot import a new license! This setting is managed by your organization administrator. Please contact your administrator if your license has expired.");
    } else {
      LicenseImportDialog dialog = new LicenseImportDialog(getShell());
      if (dialog.open() ==0) {
        AppInfo.refreshLicense();
        return true;
      }
    }
    return false;
  }

  public boolean activateLegacyLicense() {
    // Delegates to importLicense.
    return importLicense();
  }

  public boolean canActivateLegacyLicense() {
    return importLicense();
  }

  public void deleteUsageFile() {
    // The method returns without doing anything when the settings forbid deletion or no usage path
    // exists. deleteQuietly ignores a missing file or a failed delete.
    Path usageFile = InstallPaths.getUsageFile();
    if (!Settings.getInstance().isUsageDeleteAllowed()) {
      return;
    }
    if (usageFile == null) {
      return;
    }
    FileUtils.deleteQuietly(usageFile.toFile());
  }

  @Override
  public void createExtraControls(Composite parent) {
    parent.setLayout(GridLayoutBuilder.tight().build());
    // The Exit button is kept in a field, and its listener exits the process only after
    // confirmLeave returns true.
    exitButton = new Button(parent, SWT.PUSH);
    exitButton.setText("Exit Quillbase");
    exitButton.setLayoutData(GridDataBuilder.create().build());
    exitButton.addSelectionListener(new ExitSelectionListener(this));
  }

  public boolean confirmLeave() {
    // Returns true when the user presses the button labelled with the OK text.
    return MessageDialogs.confirmCustomYes(getShell(), "Leave product activation", "Closing this window will abort the product activation process and close the application. Do you want to leave anyway?", IDialogConstants.OK_LABEL);
  }
}
