package app.sharing;

import t3.common.account.http.ServicePaths;
import t3.utils.settings.Settings;

/**
 * Where the team sharing API lives: the service at the "serviceUrl" setting, under /sharing.
 */
public enum SharingApiConfig {
    /**
     * The single constant makes this a one-instance holder.
     */
    INSTANCE;

    public String getTeamSharingApiUrl() {
        return Settings.getInstance().getServiceUrl();
    }

    public String getTeamSharingApiBasePath() {
        // The path is fixed; only the service URL comes from the settings.
        return ServicePaths.SHARING;
    }
}
