/*
 * Handles clicks on links in the banner's Link widget, parsing the clicked link target in
 * selectionEvent.text as a URI. Action-scheme URIs dispatch on their host to in-app dialogs or the
 * browser, and then every registered consumer on the panel receives the host name. Any other URI
 * is logged, opened with the system program, and the current message is temporarily dismissed. Any
 * exception is logged and swallowed, including a malformed URI or a null host reaching the switch.
 */
package t3.eldanex.gui.banner;

import java.net.URI;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;
import org.pmw.tinylog.Logger;

import t3.common.account.AccountDetails;
import t3.common.license.LicenseState;
import t3.common.license.email.EmailVerification;
import eldanex.gui.ActivationPanel;
import t3.utils.AppInfo;
import t3.utils.usage.UsageLogger;
import t3.utils.gui.dialogs.account.AccountDialog;
import t3.utils.gui.dialogs.account.pages.AccountPage;
import t3.utils.gui.dialogs.connection.account.AccountSession;

class BannerLinkListener extends SelectionAdapter {

  /**
   * Comes from the panel's persistent flag. When it is true, unrecognised action hosts leave the
   * current message on screen.
   */
  final boolean keepOpen;
  final BannerPanel banner;

  BannerLinkListener(BannerPanel panel, boolean keepOpen) {
    this.banner = panel;
    this.keepOpen = keepOpen;
  }

  @Override
  public void widgetSelected(SelectionEvent selectionEvent) {
    try {
      URI uri = URI.create(selectionEvent.text);
      // Links with the BannerFactory.ACTION_SCHEME scheme run in-app actions named by the URI
      // host; any other link opens externally.
      if (BannerFactory.ACTION_SCHEME.equals(uri.getScheme())) {
        switch (uri.getHost()) {
          case "openLicenseManager":
            AccountDialog.open(banner.getShell(), AccountPage.PROFILE_AND_LICENSE);
            break;
          case "openSqlConnectionManager":
            ActivationPanel.getInstance().getSqlConnections().openManager();
            break;
          case "verifyEmailAddress":
            // The current message is removed only when the verification request returns true.
            // Otherwise it stays for another attempt.
            if (EmailVerification.requestVerification(banner.getShell(), "Team Sharing", "use Team Sharing", "Notification bar")) {
              banner.dismissCurrent(true);
            }
            break;
          case "launchSurveyWebpage":
            AccountDetails userAccount = AccountSession.getAccountDetails();
            LicenseState licenseState = AppInfo.getLicenseState();
            // The query carries the session account's email, or "NA" when there is no account. It
            // also carries "Trial" for trial licenses, otherwise the edition's display string.
            String surveyUrl = "https://survey.example/to/SURVEY_FORM_ID"
                    + "#email=" + (userAccount != null ? userAccount.getEmail() : "NA") + "&edition="
                    + (licenseState.isTrial() ? "Trial" : licenseState.getEdition().displayString());
            Program.launch(surveyUrl);
            break;
          default:
            if (!keepOpen) {
              banner.dismissCurrent(true);
            }
        }
        // This runs after the switch for every action host, recognised or not, so consumers also
        // see hosts the switch has already handled.
        banner.listeners.forEach(l -> l.accept(uri.getHost()));
      } else {
        UsageLogger.INSTANCE.logInAppBannerLinkClicked(banner.currentMessage()
                                                             .getCategory()
                                                             .toString(), selectionEvent.text);
        Program.launch(selectionEvent.text);
        // The dismissal is temporary, so the category is not written to the dismissed-banner
        // settings and can appear again.
        banner.dismissCurrent(true);
      }
    } catch (Exception e) {
      Logger.error(e, "Unable to execute link message.");
    }
  }
}
