package t3.common.license;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import com.google.gson.JsonObject;

import t3.common.account.AccountManager;
import t3.common.account.http.ApiRequest;
import t3.common.account.http.ApiResponse;
import t3.common.account.http.ServicePaths;
import t3.common.license.token.UsageTokenManager;
import t3.common.service.error.ServiceException;

/**
 * Licence actions of the activation wizard: what licence the machine holds and activation with a
 * code at the licence service.
 */
public class LicenseManager {

    /**
     * Whether a purchased licence is in force.
     */
    public boolean hasCommercialLicense() {
        return UsageTokenManager.getInstance().getCurrentLicense().isFullLicense();
    }

    /**
     * Whether an organization administrator manages the licence of this installation; this build
     * has no such management, the licence always comes from the signed-in user's account.
     */
    public boolean isManagedByOrganization() {
        return false;
    }

    /**
     * Sends the activation code to the licence service in the background and, when it takes the
     * code, asks again for the usage token. Completes exceptionally with a
     * {@link ServiceException} carrying the service's message when the code is refused.
     */
    public CompletableFuture<Void> activateWithCode(String code) {
        return CompletableFuture.runAsync(() -> {
            JsonObject body = new JsonObject();
            body.addProperty("code", code);
            try {
                ApiResponse res = ApiRequest.create()
                        .post(ServicePaths.uri(ServicePaths.ACTIVATE_CODE), body)
                        .authorize(AccountManager.INSTANCE.getAccessToken())
                        .execute();
                // Any status from 300 up is a refusal, carrying the service's own message when it
                // sent one.
                if (res.getStatusCode() >= 300) {
                    throw new ServiceException(messageOf(res));
                }
            } catch (Exception e) {
                throw new CompletionException(e);
            }
            // Reached only after the service accepted the code, so the usage token is fetched
            // again with the new licence.
            UsageTokenManager.getInstance().reload();
        });
    }

    /**
     * The "message" of a refusal, or the status and body when it has none.
     */
    public static String messageOf(ApiResponse res) {
        // Parse errors and a "message" that is not text are RuntimeExceptions, caught below; both
        // fall back to the status and raw body.
        try {
            JsonObject answer = res.getJsonObject();
            if (answer.has("message")) {
                return answer.get("message").getAsString();
            }
        } catch (RuntimeException e) {
            // not JSON: fall through to the raw body
        }
        return "The licence service answered " + res.getStatusCode() + ": " + res.getBody();
    }
}
