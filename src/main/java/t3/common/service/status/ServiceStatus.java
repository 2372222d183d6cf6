package t3.common.service.status;

import org.pmw.tinylog.Logger;

import com.google.gson.JsonObject;

import t3.common.account.http.ApiRequest;
import t3.common.account.http.ApiResponse;
import t3.common.account.http.ServicePaths;

/**
 * Whether the service reports itself active, as of the last {@link #refresh()}.
 */
public final class ServiceStatus {

    /**
     * False until the first refresh(). It is volatile so a refresh on one thread is seen by
     * readers on others.
     */
    private static volatile boolean active;

    private ServiceStatus() {
    }

    /**
     * Asks the service; an error or an unreachable service counts as not active.
     */
    public static void refresh() {
        try {
            // This call is not authorized with the user's token.
            ApiResponse res = ApiRequest.create()
                    .get(ServicePaths.uri(ServicePaths.STATUS))
                    .execute();
            if (res.getStatusCode() >= 300) {
                Logger.warn("Service status: {} {}", res.getStatusCode(), res.getBody());
                active = false;
                return;
            }
            JsonObject status = res.getJsonObject();
            // A missing "active" field counts as not active. A value Gson cannot read as a boolean
            // throws and lands in the catch, which also leaves it not active.
            active = status.has("active") && status.get("active").getAsBoolean();
        } catch (Exception e) {
            Logger.warn(e, "Could not get the service status");
            active = false;
        }
    }

    public static boolean isActive() {
        return active;
    }
}
