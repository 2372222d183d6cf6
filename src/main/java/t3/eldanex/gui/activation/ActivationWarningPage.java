package t3.eldanex.gui.activation;

import javax.annotation.Nonnull;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

import t3.common.license.LicenseState;
import t3.utils.ActivationLinks;
import t3.utils.AppInfo;
import t3.utils.gui.icons.IconKeys;
import t3.utils.gui.icons.IconLoader;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.LayoutUtils;

/**
 * Finish page shown when activation worked but the license is used on too many computers.
 */
public class ActivationWarningPage extends AbstractActivationPage {
  public ActivationWarningPage(String pageName) {
    super(pageName);
  }

  @Override
  void buildContent(Composite parent) {
    final Composite container = new Composite(parent, SWT.NONE);
    container.setLayout(GridLayoutBuilder.tight().withMarginSides(30, 30, 30, 0).withSpacing(0, 15).build());
    container.setLayoutData(GridDataBuilder.fillDefaults().
      grab(true, false).
      create()
    );

    final Composite warningComposite = new Composite(container, SWT.NONE);
    warningComposite.setLayout(GridLayoutBuilder.tight().withColumns(2).build());
    warningComposite.setLayoutData(GridDataBuilder.fillDefaults().
      grab(true, false).
      create()
    );

    // The icon sits in its own composite aligned to the top, so it stays level with the title as
    // the text wraps.
    final Composite iconComposite = new Composite(warningComposite, SWT.NONE);
    iconComposite.setLayout(GridLayoutBuilder.tight().
      build());
    iconComposite.setLayoutData(GridDataBuilder.fillDefaults().
      align(SWT.CENTER, SWT.TOP).
      create());
    final Label titleIconLabel = new Label(iconComposite, SWT.NONE);
    titleIconLabel.setImage(IconLoader.getImage(IconKeys.RegistrationWarningWithOk));

    final Composite textMessages = new Composite(warningComposite, SWT.NONE);
    textMessages.setLayout(GridLayoutBuilder.tight().build());
    textMessages.setLayoutData(GridDataBuilder.fillDefaults().
      grab(true, true).
      create());

    final Label titleLabel = (Label) LayoutUtils.createWrappedText(textMessages, false);
    titleLabel.setText("Activation completed with warning");
    titleLabel.setFont(getTitleFont());

    final Link warningLink = (Link) LayoutUtils.createWrappedText(textMessages, true);
    warningLink.setText("Your license is being used on too many computers. Please <a href=\"mailto:" + ActivationLinks.SUPPORT_EMAIL + "\">contact our customer support</a> to resolve this issue. ");
    LayoutUtils.enableLinkNavigation(warningLink);

    LayoutUtils.createSeparator(container);

    final Composite linkContainer = new Composite(container, SWT.NONE);
    linkContainer.setLayout(GridLayoutBuilder.tight().build());
    linkContainer.setLayoutData(GridDataBuilder.fillDefaults().
      grab(true, true).
      create());

    // Built once when the page is created, so the trial sentence reflects the license at that
    // moment and is not refreshed later.
    final String message = getFinishMessage();
    final Link finishLink = (Link) LayoutUtils.createWrappedText(linkContainer, true);
    finishLink.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
    finishLink.setText(message);
    LayoutUtils.enableLinkNavigation(finishLink);
  }

  /**
   * Adds the trial-expiry sentence only during a trial. The purchase and community links are
   * always included.
   */
  private static String getFinishMessage() {
    String finishMsg = "";
    final LicenseState trialLicense = AppInfo.getActiveLicense();
    if (trialLicense.isTrial()) {
      finishMsg += "When your free trial ends, you won't be able to use the application unless you purchase a Nimbus Query license. ";
    }
    finishMsg += "To continue enjoying all the features you've experienced, please visit the <a href=\"" + ActivationLinks.LICENSE_MANAGER_URL + "\">License Manager</a> to buy your license. ";
    finishMsg += "If you're looking for a free tool, you can download <a href=\"" + ActivationLinks.COMMUNITY_EDITION_URL + "\">Nimbus Query Community Edition</a>.";
    return finishMsg;
  }

  @Nonnull
  @Override
  public ActivationStep getStep() {
    return ActivationStep.Finish;
  }

  @Override
  public IWizardPage getPreviousPage() {
    return null;
  }

  @Override
  public IWizardPage getNextPage() {
    return null;
  }
}
