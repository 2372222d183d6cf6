package t3.eldanex.gui.activation;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.jetbrains.annotations.NotNull;

import eldanex.gui.ActivationPanel;
import t3.utils.ActivationLinks;
import t3.utils.AppInfo;
import t3.utils.gui.FontKeys;
import t3.utils.gui.FontUtils;
import t3.utils.gui.dialogs.connection.account.AccountSession;
import t3.utils.gui.icons.IconKeys;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.e.T3WizardDialog;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.LayoutUtils;

/**
 * Finish page shown when no usable license exists. It offers support, purchase, the community
 * edition, and log out.
 */
public class NoLicensePage extends AbstractActivationPage {

  public NoLicensePage(String name) {
    super(name);
  }

  @Override
  void buildContent(Composite parent) {
    // Log out order: end the session, reload the license, update the panel if one exists, then
    // return to the start page.
    createPanel(parent, () -> {
      AccountSession.getInstance().logUserOut();
      AppInfo.refreshLicense();
      final ActivationPanel activationPanel = ActivationPanel.current();
      // ActivationPanel.current() can return null here, for example when the wizard runs without
      // the panel.
      if (activationPanel != null) {
        activationPanel.updateLicenseInfo();
      }
      final IWizardPage page = getPreviousPage();
      if (page != null) {
        ((T3WizardDialog) getContainer()).showPage(page);
      }
    });
  }

  /**
   * Returns only the message area. The link bar is added to the parent beside it, so callers get
   * one control but the parent gets two.
   */
  public Composite createPanel(Composite parent, Runnable onLogOut) {
    Composite main = new Composite(parent, SWT.WRAP);
    main.setLayout(
      GridLayoutBuilder.blank().
        withMarginSides(20, 20, 20, 20).
        withMargins(0, 0).
        withSpacing(20, 15).
        withColumns(2).
        build()
    );
    main.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());

    Label warningIcon = new Label(main, SWT.NONE);
    warningIcon.setLayoutData(
      GridDataBuilder.swtDefaults().
        align(SWT.CENTER, SWT.BEGINNING).
        span(1, 3).
        create());
    warningIcon.setImage(IconLoader.getImage(IconKeys.WarningBig));

    Label noLicense = new Label(main, SWT.WRAP);
    noLicense.setLayoutData(
      GridDataBuilder.fillDefaults().
        grab(true, false).
        create());
    noLicense.setText("No active license detected");
    noLicense.setFont(FontUtils.getFont(FontKeys.IN_APP_REGISTRATION_DIALOG_TITLE_FONT, LayoutUtils.getDisplay()));

    Link noLicenseMessage = new Link(main, SWT.WRAP);
    noLicenseMessage.setLayoutData(
      GridDataBuilder.fillDefaults().
        grab(true, false).
        create());
    noLicenseMessage.setText("You currently have no active Nimbus Query license.");

    Composite buttonBar = new Composite(parent, SWT.NONE);
    buttonBar.setLayout(
      GridLayoutBuilder.blank().
        withMarginSides(20, 20, 0, 0).
        withHorizontalSpacing(10).
        withColumns(1).
        build()
    );
    buttonBar.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());

    addSupportLink(buttonBar);
    addPurchaseLink(buttonBar);
    addCommunityLink(buttonBar);
    // A null onLogOut gives a link that does nothing when clicked.
    addLogOutLink(onLogOut, buttonBar);

    return main;
  }

  private void addLogOutLink(Runnable onLogOut, Composite buttonBar) {
    Composite composite = new Composite(buttonBar, SWT.NONE);
    composite.setLayout(
      GridLayoutBuilder.blank().
        withMargins(0, 0).
        withHorizontalSpacing(10).
        withColumns(2).
        build()
    );

    Label logOutIcon = new Label(composite, SWT.NONE);
    logOutIcon.setImage(IconLoader.getImage(IconKeys.LogOut));
    logOutIcon.setLayoutData(
      GridDataBuilder.fillDefaults().
        grab(true, false).
        align(SWT.CENTER, SWT.CENTER).
        create());

    Link logOutLink = new Link(composite, SWT.WRAP);
    logOutLink.setText("<a>Log out and re-activate " + AppInfo.getProductName() + "</a>");
    logOutLink.setLayoutData(
      GridDataBuilder.fillDefaults().
        align(SWT.FILL, SWT.CENTER).
        grab(true, false).
        create());
    logOutLink.addSelectionListener(new NullableRunnableSelectionListener(this, onLogOut));
  }

  private void addCommunityLink(Composite buttonBar) {
    // The trailing newline in this link and the purchase link adds height to those rows.
    String message = "<a href=\"" + ActivationLinks.COMMUNITY_EDITION_URL + "\">Download the non-commercial Nimbus Query Community Edition</a>\n";
    addInfoRow(buttonBar, IconKeys.Download_BW, message);
  }

  private void addPurchaseLink(Composite buttonBar) {
    String message = "<a href=\"" + ActivationLinks.NEW_LICENSE_URL + "\">Purchase a new license</a>\n";
    addInfoRow(buttonBar, IconKeys.Purchase, message);
  }

  private void addSupportLink(Composite buttonBar) {
    String message = "<a href=\"" + ActivationLinks.CONTACT_SUPPORT_URL + "\">Contact support</a>";
    addInfoRow(buttonBar, IconKeys.Link, message);
  }

  private void addInfoRow(Composite buttonBar, IconKeys icon, String message) {
    final Composite comp = new Composite(buttonBar, SWT.NONE);
    comp.setLayout(
      GridLayoutBuilder.blank().
        withMargins(0, 0).
        withHorizontalSpacing(10).
        withColumns(2).
        build()
    );

    final Label label = new Label(comp, SWT.NONE);
    label.setImage(IconLoader.getImage(icon));
    label.setLayoutData(
      GridDataBuilder.fillDefaults().
        grab(true, false).
        align(SWT.CENTER, SWT.CENTER).
        create());

    final Link link = new Link(comp, SWT.NONE);
    link.setText(message);
    link.setLayoutData(
      GridDataBuilder.fillDefaults().
        align(SWT.FILL, SWT.CENTER).
        grab(true, false).
        create());
    LayoutUtils.enableLinkNavigation(link);
  }

  @NotNull
  @Override
  public ActivationStep getStep() {
    return ActivationStep.Finish;
  }

  @Override
  public IWizardPage getPreviousPage() {
    return getActivationWizard().activationPage;
  }

  @Override
  public IWizardPage getNextPage() {
    return null;
  }
}
