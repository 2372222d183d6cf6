package t3.common.license.email;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import com.google.gson.JsonObject;

import t3.common.account.AccountDetails;
import t3.common.account.AccountManager;
import t3.common.account.http.ApiRequest;
import t3.common.account.http.ApiResponse;
import t3.common.account.http.ServicePaths;
import t3.common.license.LicenseManager;
import t3.utils.ErrorFormatter;

/**
 * Has the service send the signed-in user an e-mail to verify the address, which some features
 * require.
 */
public final class EmailVerification {

    private EmailVerification() {
    }

    /**
     * Sends the request and tells the user the outcome; true when the service sent the e-mail.
     *
     * @param feature the feature that needs a verified address, e.g. "Team Sharing"
     * @param action what the user wants to do, e.g. "use Team Sharing"
     * @param source where the request came from, e.g. "Notification bar"
     */
    public static boolean requestVerification(Shell shell, String feature, String action, String source) {
        AccountDetails details = AccountManager.INSTANCE.getAccountDetails();
        // Null when nobody is signed in; Gson then sends "email": null and the service decides.
        String email = details != null ? details.getEmail() : null;
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("feature", feature);
        body.addProperty("action", action);
        body.addProperty("source", source);
        try {
            // Blocks the calling thread until the answer or the timeout; that thread also opens
            // the dialogs, so it must be the UI thread.
            ApiResponse res = ApiRequest.create()
                    .post(ServicePaths.uri(ServicePaths.VERIFY_EMAIL), body)
                    .authorize(AccountManager.INSTANCE.getAccessToken())
                    .execute();
            if (res.getStatusCode() >= 300) {
                // Any status from 300 up shows the service's message (or the status and body) and
                // returns false.
                MessageDialog.openError(shell, "E-mail Verification", LicenseManager.messageOf(res));
                return false;
            }
        } catch (Exception e) {
            Logger.warn(e, "E-mail verification request failed");
            MessageDialog.openError(shell, "E-mail Verification", ErrorFormatter.format("The verification e-mail could not be requested.", e));
            return false;
        }
        // action completes the sentence, so it should read as a verb phrase, e.g. "... to use Team
        // Sharing."
        MessageDialog.openInformation(shell, "E-mail Verification",
                "We have sent a verification e-mail to " + (email != null ? email : "your address")
                        + ". Please follow the link in it to " + action + ".");
        return true;
    }
}
