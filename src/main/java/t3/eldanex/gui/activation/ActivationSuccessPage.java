package t3.eldanex.gui.activation;

import javax.annotation.Nonnull;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Widget;
import org.pmw.tinylog.Logger;

import t3.common.license.LicenseState;
import t3.common.license.trial.TrialLicenseState;
import t3.utils.ActivationLinks;
import t3.utils.AppInfo;
import t3.utils.gui.icons.IconKeys;
import t3.utils.gui.icons.IconLoader;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.LayoutUtils;

/**
 * Final page after activation. Its texts depend on the current license state, so refresh()
 * rewrites them each time the page is shown.
 */
public class ActivationSuccessPage extends AbstractActivationPage {
  private Composite container;
  private Label titleLabel;
  private Label trialLabel;
  private Label trialDetailLabel;
  private Link licenseLink;

  public ActivationSuccessPage(String pageName) {
    super(pageName);
  }

  @Override
  void buildContent(Composite parent) {
    container = new Composite(parent, SWT.NONE);
    container.setLayout(GridLayoutBuilder.tight().
      withMarginSides(30, 30, 30, 0).
      withSpacing(0, 15).
      build());
    container.setLayoutData(GridDataBuilder.fillDefaults().
      grab(true, false).
      create());

    final Composite titleRow = new Composite(container, SWT.NONE);
    titleRow.setLayout(GridLayoutBuilder.tight().
      withColumns(2).
      build());
    titleRow.setLayoutData(GridDataBuilder.fillDefaults().
      grab(true, false).
      create()
    );

    final Label iconLabel = new Label(titleRow, SWT.NONE);
    iconLabel.setImage(IconLoader.getImage(IconKeys.RegistrationSuccess));

    final Composite textBlock = new Composite(titleRow, SWT.NONE);
    textBlock.setLayout(GridLayoutBuilder.tight().build());
    textBlock.setLayoutData(GridDataBuilder.fillDefaults().
      grab(true, true).
      create());

    this.titleLabel = (Label) LayoutUtils.createWrappedText(textBlock, false);
    titleLabel.setText("Thank you for activating Nimbus Query");
    titleLabel.setFont(getTitleFont());

    this.trialLabel = new Label(textBlock, SWT.NONE);
    // Placeholder text; refresh() puts the real day count in when the active license is a trial.
    trialLabel.setText("Your XX day full product trial is now active.");

    trialDetailLabel = LayoutUtils.createSeparator(container);
    this.licenseLink = (Link) LayoutUtils.createWrappedText(container, true);
    LayoutUtils.enableLinkNavigation(licenseLink);
  }

  /**
   * Hiding alone would leave an empty gap. Setting exclude also takes the rows out of the grid
   * layout, so the rows below move up on the next layout.
   */
  private void hideTrialDetails() {
    trialLabel.setVisible(false);
    ((GridData) trialLabel.getLayoutData()).exclude = true;
    trialDetailLabel.setVisible(false);
    ((GridData) trialDetailLabel.getLayoutData()).exclude = true;
  }

  @Override
  public void refresh() {
    // The base license is the purchased or free edition. The active license can be a trial that
    // sits on top of it.
    final LicenseState licenseInfo = AppInfo.getBaseLicense();
    final LicenseState trialInfo = AppInfo.getActiveLicense();

    // During a trial no edition name is added, so the title ends with a trailing space.
    final String title = "Thank you for activating Nimbus Query " + (trialInfo.isTrial() ? "" : licenseInfo.getEdition().displayString());
    this.titleLabel.setText(title);

    // Skips the trial rows if either widget is already disposed, because touching a disposed SWT
    // widget throws.
    if (!LayoutUtils.isAnyDisposed(new Widget[]{trialLabel, trialDetailLabel})) {
      if (licenseInfo.isFullLicense()) {
        hideTrialDetails();
      } else if (trialInfo.isTrial()) {
        // Assumes that isTrial() being true means the active license is a TrialLicenseState.
        // Otherwise the cast fails.
        final int daysLeft = ((TrialLicenseState) trialInfo).getTrialDays();

        final String trialString = "Your " + daysLeft + " day full product trial is now active.";
        this.trialLabel.setText(trialString);
      } else {
        Logger.error("Couldn't update success login page correctly.");
        hideTrialDetails();
      }
    }
    if (trialInfo.isTrial()) {
      final String previousEdition = licenseInfo.getEdition().displayString();

      String licenseString = "Once the trials ends ";

      if (licenseInfo.requiresPurchase()) {
        licenseString += "you will need to <a href=\"" + ActivationLinks.PURCHASE_URL + "\">purchase a license</a>.";
      } else {
        licenseString += " your copy will revert to the " + previousEdition + " edition.";
      }
      licenseLink.setText(licenseString);
    } else {
      licenseLink.setText("You can now use all the features of the " + licenseInfo.getEdition().displayString() + " edition.");
    }
    // Lays out the parent and every descendant again so changed text lengths and excluded rows
    // take effect.
    container.getParent().layout(true, true);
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
