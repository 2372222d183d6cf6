package t3.common.license.token;

import java.time.Clock;
import java.time.Instant;

import t3.common.license.LicenseState;
import t3.common.license.LicenseStatus;

/**
 * A licence held through a usage token from the licence service; the token expires and may be
 * renewable.
 */
public class UsageTokenLicense extends LicenseState {

    /**
     * Null when there is no token; compareExpiry then gives 0 whatever the clock says.
     */
    private final Instant expiry;
    private final boolean renewable;

    /**
     * @param expiry when the token ends; null when there is no token
     */
    public UsageTokenLicense(LicenseStatus status, Instant expiry, boolean renewable) {
        super(status, Type.USAGE_TOKEN);
        this.expiry = expiry;
        this.renewable = renewable;
    }

    /**
     * Negative when the token ended before the clock's now, positive after it; 0 without a token.
     */
    public int compareExpiry(Clock clock) {
        // Only the sign carries meaning: Instant.compareTo may return any negative or positive
        // int, not just -1 or 1.
        return expiry == null ? 0 : expiry.compareTo(clock.instant());
    }

    public boolean isRenewable() {
        return renewable;
    }
}
