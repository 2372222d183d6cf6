package t3.common.license.token;

import org.pmw.tinylog.Logger;

import com.google.gson.JsonObject;

import t3.common.account.AccountManager;
import t3.common.account.http.ApiRequest;
import t3.common.account.http.ApiResponse;
import t3.common.account.http.ServicePaths;
import t3.common.license.LicenseState;
import t3.common.license.LicenseStatus;
import t3.common.license.LicenseStatus.DenialReason;
import t3.common.license.trial.TrialLicenseState;
import t3.utils.settings.Settings;

/**
 * Holds this machine's licence as the licence service last answered: a usage token and the trial
 * on offer. Until {@link #reload()} asks, there is no token. This build holds no key to verify a
 * token or trial the service sends, so only the service's refusal (and its reason) is taken from
 * the answer; a licence is never in force from here.
 */
public final class UsageTokenManager {

    /**
     * Created once, when the class loads.
     */
    private static final UsageTokenManager INSTANCE = new UsageTokenManager();

    /**
     * Before the first reload() the licence is a missing token with LICENSE_EXPIRED. Both fields
     * are volatile so that a reload on one thread is seen by readers on others. They are written
     * one after the other, so a reader may see the new token with the old trial.
     */
    private volatile LicenseState currentLicense = missingToken(DenialReason.LICENSE_EXPIRED);
    private volatile TrialLicenseState trialState = noTrial();

    private UsageTokenManager() {
    }

    public static UsageTokenManager getInstance() {
        return INSTANCE;
    }

    public LicenseState getCurrentLicense() {
        return currentLicense;
    }

    /**
     * The trial the service offered at the last {@link #reload()}.
     */
    public TrialLicenseState getTrialState() {
        return trialState;
    }

    /**
     * Asks the service for this machine's usage token and trial, as the signed-in user.
     */
    public void reload() {
        // The token is asked for first, then the trial. Each is a blocking service call, and a
        // failure in either ends as a denial, not an exception.
        currentLicense = missingToken(requestUsageToken());
        trialState = requestTrial();
    }

    private static UsageTokenLicense missingToken(DenialReason reason) {
        // No expiry, so compareExpiry gives 0, and the token is never renewable.
        return new UsageTokenLicense(new LicenseStatus(reason, true, false), null, false);
    }

    private static TrialLicenseState noTrial() {
        // Zero trial days, so TrialLicenseState.isValid() is false whatever the status holds.
        return new TrialLicenseState(new LicenseStatus(DenialReason.USAGE_DENIED_UNKNOWN_REASON, false, false), 0);
    }

    /**
     * The reason the service gives for not issuing a token.
     */
    private static DenialReason requestUsageToken() {
        JsonObject body = new JsonObject();
        body.addProperty("appId", Settings.getInstance().getAppId());
        try {
            ApiResponse res = ApiRequest.create()
                    .post(ServicePaths.uri(ServicePaths.USAGE_TOKEN), body)
                    .authorize(AccountManager.INSTANCE.getAccessToken())
                    .execute();
            // Any status of 300 or more counts as a refusal, and the reason is read from the body.
            if (res.getStatusCode() >= 300) {
                Logger.info("No usage token: {} {}", res.getStatusCode(), res.getBody());
                return reasonOf(res);
            }
            // A successful answer still falls through to USAGE_DENIED_UNKNOWN_REASON below, so no
            // token is used.
            Logger.warn("The licence service sent a usage token, but this build cannot verify it; it is not used");
        } catch (Exception e) {
            // Network and other failures are logged and then treated as a refusal without a
            // reason.
            Logger.warn(e, "Could not ask the licence service for a usage token");
        }
        return DenialReason.USAGE_DENIED_UNKNOWN_REASON;
    }

    private static TrialLicenseState requestTrial() {
        try {
            ApiResponse res = ApiRequest.create()
                    .get(ServicePaths.uri(ServicePaths.TRIAL))
                    .authorize(AccountManager.INSTANCE.getAccessToken())
                    .execute();
            if (res.getStatusCode() >= 300) {
                Logger.info("No trial: {} {}", res.getStatusCode(), res.getBody());
            } else {
                Logger.warn("The licence service offered a trial, but this build cannot verify it; it is not used");
            }
        } catch (Exception e) {
            Logger.warn(e, "Could not ask the licence service for a trial");
        }
        // Every path returns no trial, whatever the service answered.
        return noTrial();
    }

    private static DenialReason reasonOf(ApiResponse res) {
        try {
            JsonObject answer = res.getJsonObject();
            if (answer.has("reason")) {
                // valueOf throws for a name that is not a DenialReason constant. That and any
                // other RuntimeException while reading fall back to the unknown reason.
                return DenialReason.valueOf(answer.get("reason").getAsString());
            }
        } catch (RuntimeException e) {
            Logger.debug(e);
        }
        return DenialReason.USAGE_DENIED_UNKNOWN_REASON;
    }
}
