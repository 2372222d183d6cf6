/*
 * Drives the browser-based login step. The page shows a spinner while it waits. Once the
 * activation page's connectivity check succeeds it schedules a delayed PostLoginCheckTask, and if
 * that check fails it sends the user to the exit page. On a successful login the task sets
 * loginSucceeded and licenseActivated on the UI thread and reloads the license. getNextPage then
 * picks a finish page from those flags and from the usage-token license compared with the
 * application license. scheduleLoginCheck and resetLoginFlags clear the flags.
 */
package t3.eldanex.gui.activation;

import java.time.Clock;
import java.util.Timer;

import javax.annotation.Nonnull;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.pmw.tinylog.Logger;

import t3.common.account.AccountManager;
import t3.common.license.LicenseState;
import t3.common.license.OfflineLicense;
import t3.common.license.legacy.LegacyLicense;
import t3.common.license.token.UsageTokenLicense;
import t3.common.license.token.UsageTokenManager;
import t3.eldanex.gui.registration.ActivationWizard;
import t3.utils.AppInfo;
import t3.utils.FutureUtils;
import t3.utils.gui.AnimatedImage;
import t3.utils.gui.AnimatedImages;
import t3.utils.gui.Animations;
import t3.utils.gui.MessageShells;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.LayoutUtils;

public class LoginPage extends AbstractActivationPage {
    /**
     * Set by PostLoginCheckTask when the login completes without error; it gates
     * canFlipToNextPage.
     */
    public boolean loginSucceeded = false;

    /**
     * Set together with loginSucceeded just before the license reload; getNextPage returns the
     * exit page while it is false.
     */
    public boolean licenseActivated = false;

    private boolean skipNextRefresh = false;

    /**
     * Spinner started by refresh and stopped by PostLoginCheckTask after a successful login.
     */
    AnimatedImage spinner;
    final AccountManager accountManager = AccountManager.INSTANCE;
    /**
     * Link to the login help page, hidden until PostLoginCheckTask makes it visible when the check
     * fires.
     */
    Link registrationLink;

    public LoginPage(String aName) {
        super(aName);
    }

    @Override
    void buildContent(Composite parent) {
        Composite loginTab = new Composite(parent, SWT.NONE);
        loginTab.setLayout(GridLayoutBuilder.tight().withSpacing(-1, 15).withMarginSides(30, 30, 30, 30).build());
        loginTab.setLayoutData(GridDataBuilder.create().grab(true, true).build());

        Label heading = (Label) LayoutUtils.createText(loginTab, false);
        heading.setText("Sign up or log in to your Acme Account");
        heading.setFont(getTitleFont());

        Label description = (Label) LayoutUtils.createText(loginTab, false);
        description.setText("Your default browser will launch to continue the product activation.\nPlease follow the steps on screen.");

        LayoutUtils.addSeparator(loginTab);

        Composite spinnerFrame = new Composite(loginTab, SWT.NONE);
        spinnerFrame.setLayout(MessageShells.createGridLayout(2));
        spinnerFrame.setLayoutData(GridDataBuilder.create().grab(true, false).build());

        spinner = AnimatedImages.create(spinnerFrame, SWT.NONE, Animations.Spinner16x16);
        spinner.resetAnimation();

        Label loginStatus = (Label) LayoutUtils.createText(spinnerFrame, false);
        loginStatus.setText("After successful login or registration, this window will automatically refresh.");

        Composite linkFrame = new Composite(loginTab, SWT.NONE);
        linkFrame.setLayout(MessageShells.createGridLayout(1));
        linkFrame.setLayoutData(GridDataBuilder.create().grab(false, true).align(SWT.LEFT, SWT.BOTTOM).build());

        registrationLink = createActionLink(linkFrame,
                null,
                "Need to type an activation code?",
                () -> getContainer().showPage(getActivationWizard().loginHelpPage));
        registrationLink.setVisible(false);
    }

    @Override
    public void refresh() {
        // Both flags set means the login has already finished, so the page forwards straight to
        // the finish page chosen by getNextPage.
        if (loginSucceeded && licenseActivated) {
            skipNextRefresh = false;
            IWizardPage nextPage = getNextPage();
            if (nextPage != null) {
                getContainer().showPage(nextPage);
            }
        }
        else {
            if (skipNextRefresh) {
                skipNextRefresh = false; // subsequent refreshes will trigger the login
            }
            else {
                spinner.startAnimation();
                // The login is scheduled only after the connectivity check succeeds; a failure is
                // logged and redirects to the exit page on the UI thread.
                FutureUtils.whenDone(getActivationWizard().activationPage.connectivityCheck,
                        v -> {
                            scheduleLoginCheck();
                        },
                        error -> {
                            Logger.error(error);
                            LayoutUtils.asyncExec(() -> {
                                // otherwise, the page is different and we should not redirect the user
                                if (isDisplayed()) {
                                    getContainer().showPage(getActivationWizard().finishExitPage);
                                }
                            });
                        }
                );
            }
        }
    }

    private void scheduleLoginCheck() {
        // Clears the flags so results from an earlier login can't satisfy refresh or
        // canFlipToNextPage before the new check completes.
        loginSucceeded = false;
        licenseActivated = false;

        // Each call starts a new daemon Timer, whose thread won't keep the JVM alive, and runs the
        // check once after 2.5 seconds.
        new Timer(true).schedule(new PostLoginCheckTask(this), 2500L);
    }

    /**
     * Performs the same flag reset as scheduleLoginCheck without scheduling a new check.
     */
    public void resetLoginFlags() {
        loginSucceeded = false;
        licenseActivated = false;
    }

    /**
     * True when the first state is not active and the second is an offline or legacy license.
     */
    private static boolean isActivationSkippable(LicenseState statusFromConstructor, LicenseState applicationLicense) {
        return !statusFromConstructor.isActive() &&
                (applicationLicense instanceof OfflineLicense ||
                 applicationLicense instanceof LegacyLicense);
    }

    /**
     * True when the first state is not active and the second license's expiry comparison against
     * the system clock is negative.
     */
    private static boolean isLicenseExpired(LicenseState statusFromConstructor, UsageTokenLicense applicationLicense) {
        int comparisonResult = applicationLicense.compareExpiry(Clock.systemDefaultZone());
        return !statusFromConstructor.isActive() && comparisonResult < 0;
    }

    @Override
    public boolean canFlipToNextPage() {
        // The user cannot flip past this page until the login has succeeded
        return loginSucceeded;
    }

    @Override
    @Nonnull
    public ActivationStep getStep() {
        return ActivationStep.LoginPage;
    }

    @Override
    public IWizardPage getPreviousPage() {
        return getActivationWizard().activationPage;
    }

    @Override
    public IWizardPage getNextPage() {
        ActivationWizard wizard = getActivationWizard();
        if (licenseActivated) {
            // Both licenses are read fresh on each call; PostLoginCheckTask reloads them before
            // calling this.
            LicenseState statusFromConstructor = UsageTokenManager.getInstance().getCurrentLicense();
            LicenseState applicationLicense = AppInfo.getLicense();
            if (statusFromConstructor instanceof UsageTokenLicense) {
                UsageTokenLicense constructedLicense =
                        (UsageTokenLicense) statusFromConstructor;

                // Usage-token case: an inactive application license together with a negative
                // expiry comparison on the token license leads to the success page. Otherwise a
                // missing usage token leads to the intro page, and an expired but renewable token
                // leads to the free page.
                if (isLicenseExpired(applicationLicense, constructedLicense)) {
                    return wizard.finishSuccessPage;
                }
                else if (constructedLicense.getStatus().isMissingUsageToken()) {
                    return wizard.finishIntroPage;
                }
                else if (constructedLicense.getStatus().isExpired() && constructedLicense.isRenewable()) {
                    return wizard.finishFreePage;
                }
            }
            else if (isActivationSkippable(applicationLicense, statusFromConstructor)) {
                return wizard.finishSuccessPage;
            }
            // Every activated case not matched above ends on the trial page.
            return wizard.finishTrialPage;
        }
        // Without an activated license the flow ends on the exit page.
        return wizard.finishExitPage;
    }
}
