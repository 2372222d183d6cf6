package t3.eldanex.gui.activation;

import javax.annotation.Nonnull;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.ActivationLinks;
import t3.utils.gui.dialogs.network.ProxySettingsDialog;
import t3.utils.gui.icons.IconKeys;
import t3.utils.links.TrackedLink;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.LayoutUtils;

/**
 * Wizard page offering fallbacks when normal activation fails: proxy settings, a legacy license,
 * troubleshooting help and support contact.
 */
public class TroubleshootingPage extends AbstractActivationPage {
  public TroubleshootingPage(String pageName) {
    super(pageName);
  }

  @Nonnull
  @Override
  public ActivationStep getStep() {
    // Reported under the product activation step, the same step the start page belongs to, so the
    // step indicator does not move when this page opens.
    return ActivationStep.ProductActivation;
  }

  @Override
  void buildContent(Composite parent) {
    final Composite container = new Composite(parent, SWT.NONE);
    container.setLayout(GridLayoutBuilder.tight().
      withSpacing(0, 10).
      withMarginSides(30, 30, 30, 0).
      build());
    container.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).
      create());

    final Label headerLabel = (Label) LayoutUtils.createWrappedText(container, false);
    headerLabel.setText("Troubleshooting options");
    headerLabel.setFont(getTitleFont());

    final Label label = (Label) LayoutUtils.createWrappedText(container, false);
    label.setText("If you are using a legacy license or require a proxy server to connect, please choose the appropriate option below.");

    final Composite buttonComposite = new Composite(container, SWT.NONE);
    buttonComposite.setLayout(GridLayoutBuilder.tight().withSpacing(0, 5).build());
    buttonComposite.setLayoutData(GridDataBuilder.fillDefaults().
      grab(true, false).
      create());

    addOption(buttonComposite, IconKeys.CogWheel, "Configure my network proxy settings", () -> {
      ProxySettingsDialog.open(getShell());
    });

    // Jumps to the finish page only when the legacy activation reports success; on false the user
    // stays here to pick another option.
    addOption(buttonComposite, IconKeys.CogWheel, "Activate Nimbus Query using a legacy license", () -> {
      if (getActivationWizard().activateLegacyLicense()) {
        getContainer().showPage(getActivationWizard().finishTrialPage);
      }
    });

    addOption(buttonComposite, IconKeys.Help, "Troubleshoot the most common activation issues", () -> {
      Program.launch(ActivationLinks.ACTIVATION_TROUBLESHOOTING.toUrl());
    });

    // The tracked link carries the "email-verification-dialog" source tag even though this button
    // sits on the troubleshooting page.
    addOption(buttonComposite, IconKeys.Help, "Contact support", () -> {
      Program.launch(
        TrackedLink.
          builder().
          withSource("email-verification-dialog").
          withMedium("link").
          withContent("contact-support").
          toUrl()
      );
    });
  }

  /**
   * Back always returns to the start page, whatever page led here.
   */
  @Override
  public IWizardPage getPreviousPage() {
    return getActivationWizard().activationPage;
  }

  @Override
  public IWizardPage getNextPage() {
    // No next page, so Next stays disabled; each option acts on its own.
    return null;
  }
}
