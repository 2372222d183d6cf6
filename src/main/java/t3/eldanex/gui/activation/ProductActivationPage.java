/*
 * Builds the activation intro page, which explains the two-step process. One row changes depending
 * on whether the LicenseManager reports a commercial license: it shows a purchase link if so and a
 * trial note otherwise. A bottom link jumps to the wizard's troubleshooting page. Each refresh
 * moves focus to Next, starts a fresh activation session and launches a background connectivity
 * probe whose failure is only logged. Back leads to the EULA page and Next to the login page.
 */
package t3.eldanex.gui.activation;

import com.google.common.util.concurrent.ListenableFuture;

import javax.annotation.Nonnull;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.pmw.tinylog.Logger;

import t3.common.license.connectivity.ConnectivityProbe;
import t3.utils.ActivationLinks;
import t3.utils.Async;
import t3.utils.gui.icons.IconKeys;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.MessageShells;
import t3.utils.gui.e.T3WizardDialog;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.LayoutUtils;

public class ProductActivationPage extends AbstractActivationPage {

  /**
   * Replaced on every refresh, so it refers to the most recent probe. It is public, so other
   * classes can reach it.
   */
  public ListenableFuture connectivityCheck;

  public ProductActivationPage(String pageName) {
    super(pageName);
  }

  @Override
  void buildPageContent(Composite content) {

    Composite mainComposite = new Composite(content, SWT.NONE);
    // The vertical spacing of 15 separates the header, the step list and the bottom link area.
    mainComposite.setLayout(GridLayoutBuilder.tight().withSpacing(-1, 15).withMarginSides(30, 30, 30, 30).build());
    mainComposite.setLayoutData(GridDataBuilder.create().withGrab(true, true).build());

    Composite headerComposite = new Composite(mainComposite, SWT.NONE);
    headerComposite.setLayout(GridLayoutBuilder.tight().withVerticalSpacing(13).withMarginSides(0, 0, 5, 0).build());
    headerComposite.setLayoutData(GridDataBuilder.create().withGrab(true, false).build());

    Label titleLabel = (Label) LayoutUtils.createTextControl(headerComposite, false);
    titleLabel.setText("Activate your copy of Quillbase");
    titleLabel.setFont(getTitleFont());

    Label description = (Label) LayoutUtils.createTextControl(headerComposite, false);
    description.setText("Quillbase requires a simple two-step product activation. The process is as follows:");

    Composite listComposite = new Composite(mainComposite, SWT.NONE);
    listComposite.setLayout(GridLayoutBuilder.tight().withColumns(2).withSpacing(11, 15).build());
    listComposite.setLayoutData(GridDataBuilder.create().withGrab(true, false).build());

    Label manLabel = new Label(listComposite, SWT.NONE);
    manLabel.setImage(IconLoader.load(IconKeys.RegistrationGetStartedMan));

    Label accountLabel = (Label) LayoutUtils.createTextControl(listComposite, false);
    accountLabel.setText("You will need your own Quillbase Account - Create one now for free, or log in with an existing account.");

    LayoutUtils.setSpacing(listComposite, new Point(2, 1));

    // The commercial-license branch shows the license icon and the purchase link. Otherwise the
    // page shows the fireworks icon and the trial note.
    if (licenseManager.hasCommercialLicense()) {
      Label licenseLabel = new Label(listComposite, SWT.NONE);
      licenseLabel.setImage(IconLoader.load(IconKeys.RegistrationGetStartedLicense));

      Link link = new Link(listComposite, SWT.NONE);
      // The newline puts the purchase anchor on its own line.
      link.setText("Need a commercial license?\n<a href=\"" + ActivationLinks.purchaseUrl + "\">Purchase one here.</a>");
      LayoutUtils.fillWidth(link);
    } else {
      Label fireworksLabel = new Label(listComposite, SWT.NONE);
      fireworksLabel.setImage(IconLoader.load(IconKeys.RegistrationGetStartedFireworks));

      Label trialLabel = (Label) LayoutUtils.createTextControl(listComposite, false);
      trialLabel.setText("Enjoy a 30-day trial of Quillbase Ultimate.");
      trialLabel.setLayoutData(GridDataBuilder.create().withGrab(true, false).build());
    }

    Composite downContainer = new Composite(mainComposite, SWT.NONE);
    downContainer.setLayout(MessageShells.createLayout(1));
    // Grabbing vertical space with bottom alignment keeps the troubleshooting link at the lower
    // left.
    downContainer.setLayoutData(GridDataBuilder.create().withGrab(false, true).withAlignment(SWT.LEFT, SWT.BOTTOM).build());

    // A null icon gives the link a one-column container. The lambda reads the container and page
    // only when the link is clicked.
    createLink(downContainer, null, "Troubleshooting options",
        () -> getContainer().showPage(getRegistrationWizard().troubleshootingPage));
  }

  @Override
  public void refresh() {
    // The cast requires the wizard to run in a T3WizardDialog, and the button lookup uses the
    // standard Next button id.
    Button nextButton = ((T3WizardDialog) getRegistrationWizard().getContainer()).getButton(IDialogConstants.NEXT_ID);
    nextButton.setFocus();

    // A new session is started each time the page is shown, including on return from the login
    // page, and the login page's flags are reset.
    getRegistrationWizard().startSession();
    connectivityCheck = Async.run(() -> {
      // The probe is called with 30000 as its limit and runs off the UI thread under the given
      // task name.
      new ConnectivityProbe().checkConnectivity(30000);
      return null;
    }, "License Manager connectivity check");

    // Success does nothing and failures are only logged, so the page never waits for the probe.
    Async.addCallback(connectivityCheck, v -> {
    }, e -> Logger.error(e));
  }

  @Nonnull
  @Override
  public ActivationStep getStep() {
    return ActivationStep.ProductActivation;
  }

  @Override
  public IWizardPage getPreviousPage() {
    return getRegistrationWizard().eulaPage;
  }

  @Override
  public IWizardPage getNextPage() {
    return getRegistrationWizard().loginPage;
  }

}
