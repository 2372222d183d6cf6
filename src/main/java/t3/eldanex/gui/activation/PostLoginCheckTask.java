/*
 * Timer task that LoginPage schedules to run the account login once, off the UI thread. It reveals
 * the page's activation-code link and starts the login for the wizard's current account. When the
 * login completes for that same account, it updates the page's flags, reloads the license and
 * advances the wizard, all on the UI thread.
 */
package t3.eldanex.gui.activation;

import java.util.TimerTask;

import org.eclipse.jface.wizard.IWizardPage;
import org.pmw.tinylog.Logger;

import t3.common.account.Account;
import t3.common.license.token.UsageTokenManager;
import eldanex.gui.ActivationPanel;
import t3.utils.AppInfo;
import t3.utils.table.LayoutUtils;
import t3.utils.usage.UsageLogger;

class PostLoginCheckTask extends TimerTask {
    /**
     * Page whose flags, spinner and link this task updates.
     */
    final LoginPage page;

    PostLoginCheckTask(LoginPage p) {
        this.page = p;
    }

    @Override
    public void run() {
        // This runs on a timer thread, so only act
        // if the login page is still the current page

        if (page.isCurrentPage()) {
            // Records a usage event for the registration browser launch each time the check
            // actually runs.
            UsageLogger.INSTANCE.logInAppRegistrationBrowserLaunch();

            // Captured before the login starts so the completion callback can tell whether the
            // user switched accounts in the meantime.
            final Account account = page.getActivationWizard().getAccount();
            LayoutUtils.execFor(page.registrationLink, () -> {
                page.registrationLink.setVisible(true);
            });

            try {
                page.accountManager.startLogin(account).whenComplete((result, error) -> {
                    if (account.equals(page.getActivationWizard().getAccount())) { // user can switch account during the login
                        if (error != null) {
                            // A failed login is only logged; the flags stay false and the spinner
                            // keeps running.
                            Logger.warn(error);
                        }
                        else {
                            LayoutUtils.syncExec(() -> {
                                page.spinner.stop();

                                page.loginSucceeded = true;

                                // Reload the current usage token
                                page.licenseActivated = true;
                                // Both licenses are reloaded before getNextPage runs below,
                                // because it reads the token manager's current license and
                                // AppInfo's license.
                                UsageTokenManager.getInstance().reload();
                                AppInfo.reloadLicense();

                                ActivationPanel.getInstance().updateLicenseState();

                                // canFlipToNextPage is true by now, so this mainly checks that the
                                // page is still on screen before navigating.
                                if (page.isDisplayed() && page.canFlipToNextPage()) {
                                    IWizardPage nextPage = page.getNextPage();
                                    if (nextPage != null) {
                                        page.getContainer().showPage(nextPage);
                                    }
                                }
                            });
                        }
                    }
                });
            }
            catch (Exception e) {
                // A synchronous failure from startLogin sets loginSucceeded and is logged.
                page.loginSucceeded = true;
                Logger.error(e);
            }
        }
    }
}
