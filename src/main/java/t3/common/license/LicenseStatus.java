package t3.common.license;

/**
 * Why a licence is not in force (the denial reason), or nothing when it is.
 */
public final class LicenseStatus {

    /**
     * Reasons the licence service gives for not granting use.
     */
    public enum DenialReason {
        LICENSE_EXPIRED("License not yet installed or expired"),
        USAGE_TOKEN_EXPIRED("Usage token expired"),
        MACHINE_LIMIT_REACHED("Machine limit reached"),
        NO_SEAT("No more seats available"),
        DISABLED_BY_USER("License disabled by user"),
        USAGE_DENIED_UNKNOWN_REASON("Usage denied"),
        DEPRECATED_LICENSE_TYPE("Deprecated license type");

        /**
         * Only displayString reads it; there is no getter.
         */
        private final String text;

        DenialReason(String text) {
            this.text = text;
        }
    }

    private final DenialReason denialReason;
    private final boolean missingUsageToken;
    private final boolean expired;

    /**
     * The three values are taken as given; expired is not tied to LICENSE_EXPIRED or to any other
     * reason.
     */
    public LicenseStatus(DenialReason denialReason, boolean missingUsageToken, boolean expired) {
        this.denialReason = denialReason;
        this.missingUsageToken = missingUsageToken;
        this.expired = expired;
    }

    /**
     * The reason the licence is not in force; null when it is.
     */
    public DenialReason getDenialReason() {
        return denialReason;
    }

    public boolean isMissingUsageToken() {
        return missingUsageToken;
    }

    public boolean isExpired() {
        return expired;
    }

    /**
     * Short text for titles, e.g. "(No usage token: Usage denied)"; empty when in force.
     */
    public String displayString() {
        // Both flags are ignored while there is no reason.
        if (denialReason == null) {
            return "";
        }
        // Without the missing-token flag and with NO_SEAT, this gives "(No more seats available)".
        return "(" + (missingUsageToken ? "No usage token: " : "") + denialReason.text + ")";
    }

    @Override
    public String toString() {
        return displayString();
    }
}
