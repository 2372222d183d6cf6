/*
 * Builds the final page shown after activation succeeds: a title with a warning-styled success
 * icon, a trial notice, and a note about the machine limit with a mail link to support.
 * buildPageContent creates the controls and keeps them in fields, and refresh later rewrites their
 * texts. Refresh therefore needs buildPageContent to have run first. It puts the license status
 * into the title, and either replaces the trial text or hides and removes the trial label from the
 * layout. Because both neighbour pages are null, this page is an end point of the wizard.
 */
package t3.eldanex.gui.activation;

import javax.annotation.Nonnull;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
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

public class ActivationSuccessPage2 extends AbstractActivationPage {

  /**
   * These fields are set in buildPageContent so that refresh can change the texts later.
   */
  private Composite contentComposite;
  private Label titleLabel;
  private Label trialLabel;
  private Link limitLink;

  public ActivationSuccessPage2(String pageName) {
    super(pageName);
  }

  @Override
  void buildPageContent(Composite content) {
    contentComposite = new Composite(content, SWT.NONE);
    // The vertical spacing of 15 separates the title block from the limit note.
    contentComposite.setLayout(GridLayoutBuilder.tight().withMarginSides(30, 30, 30, 0)
        .withSpacing(0, 15).build());
    contentComposite.setLayoutData(GridDataBuilder.create().withGrab(true, true).build());

    Composite titleContainer = new Composite(contentComposite, SWT.NONE);
    titleContainer.setLayout(GridLayoutBuilder.tight().withColumns(2).build());
    titleContainer.setLayoutData(
        GridDataBuilder.create().withAlignment(SWT.FILL, SWT.BEGINNING).withGrab(true, false).build());

    Composite iconContainer = new Composite(titleContainer, SWT.NONE);
    iconContainer.setLayout(GridLayoutBuilder.tight().build());
    iconContainer
        .setLayoutData(GridDataBuilder.create().withAlignment(SWT.CENTER, SWT.TOP).build());

    new Label(iconContainer, SWT.NONE)
        .setImage(IconLoader.load(IconKeys.RegistrationSuccessWithWarning));

    Composite textContainer = new Composite(titleContainer, SWT.NONE);
    textContainer.setLayout(GridLayoutBuilder.tight().build());
    textContainer.setLayoutData(GridDataBuilder.create().withGrab(true, true).build());

    // The cast relies on createTextControl returning a Label when its flag is false. For
    // limitLink, the flag is true and the result is cast to Link.
    titleLabel = (Label) LayoutUtils.createTextControl(textContainer, false);
    titleLabel.setText("Thank you for activating Quillbase");
    titleLabel.setFont(getTitleFont());

    trialLabel = (Label) LayoutUtils.createTextControl(textContainer, false);
    trialLabel.setText("Your 30-day full product trial is now active. Switch to Free at any time by disabling your trial in the profile area of the Preferences.");

    LayoutUtils.relayout(contentComposite);

    Composite finalComposite = new Composite(contentComposite, SWT.NONE);
    finalComposite.setLayout(GridLayoutBuilder.tight().build());
    finalComposite.setLayoutData(GridDataBuilder.create().withGrab(true, true).build());

    // A Link is needed here so the mailto anchor in the text can be clicked.
    limitLink = (Link) LayoutUtils.createTextControl(finalComposite, true);
    limitLink
        .setText(
            "You have activated your last Quillbase instance. Please note that logging into a further VM or machine will mean you are limited to using the Free edition only. Please <a href=\"mailto:"
                + ActivationLinks.supportEmail + "\">contact us</a> if you have any questions.");

    LayoutUtils.fillWidth(limitLink);
  }

  @Override
  public void refresh() {
    LicenseState licenseState = AppInfo.getLicenseState();
    // The status is empty while the license is valid, and is otherwise appended after a space. For
    // example, a valid license gives the title followed by one trailing space.
    String status = licenseState.isValid() ? "" : licenseState.getStatus().displayString();
    titleLabel.setText("Thank you for activating Quillbase " + status);

    // When no trial is valid, the label is both hidden and excluded. Hiding stops it from being
    // drawn, and excluding stops the grid from keeping an empty gap for it. The cast assumes
    // createTextControl gave the label GridData.
    if (AppInfo.getTrialState().isValid()) {
      trialLabel.setText("Your 14-day trial is now active and you will get to experience all the features of Quillbase for the duration of the trial.");
    } else {
      trialLabel.setVisible(false);
      GridData layoutData = (GridData) trialLabel.getLayoutData();
      layoutData.exclude = true;
    }

    limitLink
        .setText(
            "You have reached the limit of machines Quillbase can be used on. Please note that logging into a new VM or machine will not work. Please <a href=\"mailto:"
                + ActivationLinks.supportEmail + "\">contact us</a> if you have any questions.");

    // Passing true twice re-lays out every descendant, so the new texts and the excluded label
    // take effect.
    contentComposite.layout(true, true);
  }

  @Nonnull
  @Override
  public ActivationStep getStep() {
    // Finish makes the sidebar highlight the last step.
    return ActivationStep.Finish;
  }

  @Override
  public IWizardPage getPreviousPage() {
    // Returning null for both neighbours leaves no page to go back to or forward to.
    return null;
  }

  @Override
  public IWizardPage getNextPage() {
    return null;
  }
}
