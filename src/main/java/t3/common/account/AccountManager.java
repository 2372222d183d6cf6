package t3.common.account;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import org.pmw.tinylog.Logger;

import com.google.gson.JsonObject;

import t3.common.account.http.ApiRequest;
import t3.common.account.http.ApiResponse;
import t3.common.account.http.ServicePaths;
import t3.common.service.error.ServiceException;

/**
 * Signs the user in at the service and keeps the access token and account details of the
 * signed-in user for this run.
 */
public enum AccountManager {
    INSTANCE;

    private volatile String accessToken;
    private volatile AccountDetails accountDetails;

    /**
     * Signs in with the account's id in the background; completes with the account details, or
     * exceptionally when the service refuses or cannot be reached.
     */
    public CompletableFuture<AccountDetails> startLogin(Account account) {
        // Runs on the common ForkJoin pool, so the caller's thread never waits on the network.
        return CompletableFuture.supplyAsync(() -> {
            JsonObject body = new JsonObject();
            body.addProperty("session", account.getId());
            try {
                ApiResponse res = ApiRequest.create()
                        .post(ServicePaths.uri(ServicePaths.LOGIN), body)
                        .execute();
                // Any status from 300 up is a refusal; the client follows no redirects, so a 3xx
                // also ends here.
                if (res.getStatusCode() >= 300) {
                    throw new ServiceException("Sign-in refused (" + res.getStatusCode() + "): " + res.getBody());
                }
                JsonObject answer = res.getJsonObject();
                // Both values are read before either field is set, so a reply without "email" or
                // "token" fails and leaves the previous sign-in untouched.
                AccountDetails details = new AccountDetails(answer.get("email").getAsString());
                accessToken = answer.get("token").getAsString();
                accountDetails = details;
                Logger.info("Signed in as {}", details.getEmail());
                return details;
            } catch (Exception e) {
                // supplyAsync keeps a CompletionException as it is, so its cause stays the
                // original error.
                throw new CompletionException(e);
            }
        });
    }

    /**
     * The token of the signed-in user, or null.
     */
    public String getAccessToken() {
        return accessToken;
    }

    public boolean isAuthenticated() {
        return accessToken != null;
    }

    /**
     * The signed-in user, or null.
     */
    public AccountDetails getAccountDetails() {
        return accountDetails;
    }

    /**
     * Forgets the signed-in user.
     */
    public void logOut() {
        accessToken = null;
        accountDetails = null;
    }
}
