package t3.utils;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

import t3.common.license.LicenseInfo;
import t3.common.license.LicenseState;
import t3.common.license.token.UsageTokenManager;
import t3.common.license.trial.TrialLicenseState;

/**
 * Product name, version and the licence in use. The licence is the one {@link UsageTokenManager}
 * held at the last {@link #reloadLicense()}; without a licence in force no licensed feature is
 * on. Nothing here goes to the network.
 */
public final class AppInfo {

    private static final String PRODUCT_NAME = "Eldanex";
    /**
     * The version text is fixed here, not read from the jar.
     */
    private static final VersionInfo VERSION_INFO = new VersionInfo("1.0.0");

    /**
     * Volatile, so a licence loaded on one thread is seen by the others; it stays null until the
     * first load.
     */
    private static volatile LicenseState license;

    private AppInfo() {
    }

    /**
     * The program's version.
     */
    public static final class VersionInfo {
        private final String version;

        VersionInfo(String version) {
            this.version = version;
        }

        public String getVersionString() {
            return version;
        }
    }

    public static VersionInfo getVersionInfo() {
        return VERSION_INFO;
    }

    public static String getProductName() {
        return PRODUCT_NAME;
    }

    public static String getName() {
        return PRODUCT_NAME;
    }

    public static String getAppName() {
        return PRODUCT_NAME;
    }

    public static String getFullName() {
        return PRODUCT_NAME;
    }

    /**
     * The licence of this machine (the purchased or free one, without a trial on top).
     */
    public static LicenseState getLicenseState() {
        // Loads lazily on first use. Two threads may both reload, and the later write wins.
        if (license == null) {
            reloadLicense();
        }
        return license;
    }

    /**
     * Same as {@link #getLicenseState()}.
     */
    public static LicenseState getLicense() {
        return getLicenseState();
    }

    /**
     * Same as {@link #getLicenseState()}: the licence under a trial.
     */
    public static LicenseState getBaseLicense() {
        return getLicenseState();
    }

    public static TrialLicenseState getTrialState() {
        return UsageTokenManager.getInstance().getTrialState();
    }

    /**
     * The licence in effect: a valid trial, else the base licence.
     */
    public static LicenseState getActiveLicense() {
        TrialLicenseState trial = getTrialState();
        // A trial that isn't valid falls back to the base licence.
        return trial.isValid() ? trial : getBaseLicense();
    }

    /**
     * What the licence in effect covers.
     */
    public static LicenseInfo getEdition() {
        return getActiveLicense();
    }

    public static boolean isActivated() {
        // Only the base licence counts here; a valid trial alone doesn't make this true.
        return getLicenseState().isActive();
    }

    /**
     * Takes the licence the token manager holds now.
     */
    public static void reloadLicense() {
        // Replaces the cached licence; getLicenseState shows the new one only after this runs.
        license = UsageTokenManager.getInstance().getCurrentLicense();
    }

    /**
     * Same as {@link #reloadLicense()}.
     */
    public static void refreshLicense() {
        reloadLicense();
    }

    /**
     * Whether the feature is on: only with a licence in force.
     */
    public static boolean hasFeature(FeatureName feature) {
        return getActiveLicense().isActive();
    }

    /**
     * Like {@link #hasFeature(FeatureName)}, and tells the user when the feature is off.
     */
    public static boolean checkFeature(Shell shell, FeatureName feature) {
        if (hasFeature(feature)) {
            return true;
        }
        // The constant's name is shown in lower case with spaces, e.g. A_B gives "a b".
        MessageDialog.openInformation(shell, "Feature not available",
                "This feature (" + feature.name().toLowerCase().replace('_', ' ') + ") needs an active "
                        + PRODUCT_NAME + " license.\n\nYour license: " + getActiveLicense().getDisplayInfoString());
        return false;
    }
}
