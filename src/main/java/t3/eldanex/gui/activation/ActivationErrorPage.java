/*
 * Shows the activation failure step of the wizard: a warning banner with a title and an error
 * message, links to proxy settings, legacy license activation and online troubleshooting, and a
 * link that generates a support report. buildContent creates the widgets and keeps the message
 * label in a field. refresh later rewrites that label with a reason, taken either from the failed
 * connectivity check of the wizard's activation page or from the current license's denial reason.
 * Back returns to the activation page and there is no next page, so this step ends the flow.
 */
package t3.eldanex.gui.activation;

import com.google.common.util.concurrent.ListenableFuture;

import java.net.MalformedURLException;
import java.util.concurrent.ExecutionException;

import javax.annotation.Nonnull;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

import t3.common.license.LicenseStatus;
import t3.utils.ActivationLinks;
import t3.utils.AppInfo;
import t3.utils.gui.dialogs.network.ProxySettingsDialog;
import t3.utils.gui.dialogs.network.SupportReport;
import t3.utils.gui.icons.IconKeys;
import t3.utils.gui.icons.IconLoader;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.LayoutUtils;

public class ActivationErrorPage extends AbstractActivationPage {
    /**
     * Message label in the banner, created by buildContent and overwritten by refresh, so refresh
     * needs buildContent to have run first.
     */
    private Label errorLabel;

    public ActivationErrorPage(final String aName)  {
        super(aName);
    }

    @Override
    void buildContent(final Composite parent) {
        final Composite inner = new Composite(parent, SWT.NONE);
        inner.setLayout(GridLayoutBuilder.tight().withMarginSides(30, 30, 30, 0).withSpacing(0, 15).build());
        inner.setLayoutData(GridDataBuilder.create().grab(true, true).build());


        // Two-column banner with the warning icon in the first column and a text box holding the
        // title and message in the second.
        final Composite topBanner = new Composite(inner, SWT.NONE);
        topBanner.setLayout(GridLayoutBuilder.tight().withColumns(2).build());
        topBanner.setLayoutData(GridDataBuilder.create().grab(true, false).build());

        final Label icon = new Label(topBanner, SWT.NONE);
        icon.setImage(IconLoader.getImage(IconKeys.RegistrationWarning));

        final Composite textBox = new Composite(topBanner, SWT.NONE);
        textBox.setLayout(GridLayoutBuilder.tight().withVerticalSpacing(5).build());
        textBox.setLayoutData(GridDataBuilder.create().grab(true, true).build());


        final Label title = (Label) LayoutUtils.createText(textBox, false);
        title.setText("There was a problem activating Acme Workbench");
        title.setFont(getTitleFont());

        // The initial text carries no reason; refresh replaces it with the same sentence and
        // inserts a reason before the first period.
        errorLabel = (Label) LayoutUtils.createText(textBox, false);
        errorLabel.setText("We encountered a problem during the product activation. To try again, click Back to restart the process.");



        LayoutUtils.addSeparator(inner);
        ((Label) LayoutUtils.createText(inner, false)).setText("Should the issue persist, please contact your network administrator " +
                "or try one of the following options:");

        final Composite options = new Composite(inner, SWT.NONE);
        options.setLayout(GridLayoutBuilder.tight().withVerticalSpacing(5).build());
        createActionLink(options, IconKeys.CogWheel, "Change network proxy settings", () -> {
            ProxySettingsDialog.open(getShell());
        });
        // When the wizard reports that a legacy license can't be activated, the click does
        // nothing; otherwise it jumps straight to the trial finish page.
        createActionLink(options, IconKeys.CogWheel, "Activate a legacy license", () -> {
            if (getActivationWizard().canActivateLegacyLicense()) {
                getContainer().showPage(getActivationWizard().finishTrialPage);
            }
        });
        createActionLink(options, IconKeys.Help, "Troubleshoot activation issues", () -> {
            Program.launch(ActivationLinks.TROUBLESHOOTING.getUrl());
        });
        
        
        LayoutUtils.addSeparator(inner);
        final Composite debugInfo = new Composite(inner, SWT.NONE);
        debugInfo.setLayout(GridLayoutBuilder.tight().withVerticalSpacing(15).build());
        debugInfo.setLayoutData(GridDataBuilder.create().grab(true, true).build());

        final Link link = (Link) LayoutUtils.createText(debugInfo, true);
        link.setText("Alternatively, generate the report with the link below and attach it to the " +
                "<a>technical support request</a>" +
                " for help.");
        // Clicks on the anchor text are handled by ConnectivityFailureListener, which is given
        // this page.
        link.addSelectionListener(new ConnectivityFailureListener(this));

        createActionLink(debugInfo, IconKeys.GenerateDocumentation, "Generate report", () -> {
            // The report is generated with a null second argument, and its checked exceptions are
            // rethrown from the click callback wrapped in a RuntimeException.
            try {
                SupportReport.generate(getShell(), null);
            }
            catch (MalformedURLException | ExecutionException | InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Override
    public void refresh() {
        // Stays null unless the connectivity check failed, and null then selects the license-based
        // reason below.
        String possibleReason = null;
        try {
            final ListenableFuture<?> licenseCheck = getActivationWizard().activationPage.connectivityCheck;
            // A check that is still running counts as no failure, so an unfinished check leads to
            // the license-based reason.
            if (licenseCheck.isDone()) {
                // the remote check has already completed, so get() rethrows its failure immediately
                licenseCheck.get();
            }
        }
        catch (Exception e) {
            possibleReason = ": Unable to connect to the authentication server";
        }
        if (possibleReason == null) {
            LicenseStatus status = AppInfo.getLicense().getStatus();
            String reason;
            // Maps the license's denial reason to a suffix, e.g. NO_SEAT gives ': No more seats
            // available'; any value not listed gives an empty suffix and leaves the generic
            // sentence unchanged.
            switch (status.getDenialReason()) {
                case LICENSE_EXPIRED:
                    reason = ": License not yet installed or expired";
                    break;
                case USAGE_TOKEN_EXPIRED:
                    reason = ": Usage token expired";
                    break;
                case MACHINE_LIMIT_REACHED:
                    reason = ": Machine limit reached";
                    break;
                case NO_SEAT:
                    reason = ": No more seats available";
                    break;
                case DISABLED_BY_USER:
                    reason = ": License disabled by user";
                    break;
                case USAGE_DENIED_UNKNOWN_REASON:
                    reason = ": Unknown reason";
                    break;
                case DEPRECATED_LICENSE_TYPE:
                    reason = ": Deprecated license type";
                    break;
                default:
                    reason = "";
            }
            possibleReason = reason;
        }
        // With NO_SEAT the label reads 'We encountered a problem during the product activation: No
        // more seats available. To try again, click Back to restart the process.' Walking up three
        // parents from the label (text box, banner) reaches the page body composite, and its full
        // relayout lets the banner and the sections below it reflow around the longer text.
        errorLabel.setText("We encountered a problem during the product activation" +
                possibleReason +
                ". To try again, click Back to restart the process.");
        
        // Re-layout so the updated error text gets its correct size
        errorLabel.getParent().getParent().getParent().layout(true,true);
    }

    @Override
    @Nonnull
    public ActivationStep getStep() {
        // Reports this page as the Finish step of the activation sequence.
        return ActivationStep.Finish;
    }

    @Override
    public IWizardPage getPreviousPage() {
        // Back always returns to the activation page, which matches the message's instruction to
        // click Back.
        return getActivationWizard().activationPage;
    }

    @Override
    public IWizardPage getNextPage() {
        // With no next page, the wizard can't advance from here.
        return null;
    }
}
