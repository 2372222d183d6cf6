package t3.utils.usage;

import org.pmw.tinylog.Logger;

/**
 * Usage events; they go to the local log only, nothing is sent over the network.
 */
public enum UsageLogger {
    INSTANCE;

    private Object sqlConnectionManager;

    public void logInAppRegistrationBrowserLaunch() {
        Logger.debug("Usage: in-app registration browser launch");
    }

    public void logInAppBannerShown(String category, String message) {
        Logger.debug("Usage: banner shown [{}] {}", category, message);
    }

    public void logInAppBannerDismissed(String category, String message) {
        Logger.debug("Usage: banner dismissed [{}] {}", category, message);
    }

    public void logInAppBannerLinkClicked(String category, String link) {
        Logger.debug("Usage: banner link clicked [{}] {}", category, link);
    }

    public void logClickOnToolbarIcon(String toolId) {
        Logger.debug("Usage: toolbar icon clicked {}", toolId);
    }

    /**
     * The SQL connection manager whose connections the usage events refer to.
     */
    public void setSQLConnectionManager(Object manager) {
        this.sqlConnectionManager = manager;
    }

    public void logConnected(Object connectionConfig) {
        Logger.debug("Usage: SQL connection opened {} (manager {})", connectionConfig, sqlConnectionManager);
    }
}
