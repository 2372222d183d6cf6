package t3.common.license;

import java.time.LocalDate;
import java.util.EnumSet;

/**
 * What the program shows about a licence: names, editions, status and dates.
 */
public interface LicenseInfo {

    String getName();

    String getDisplayName();

    String getDisplayInfoString();

    /**
     * LicenseState returns null here for any visitor, so callers must allow for null.
     */
    Object accept(LicenseVisitor visitor);

    /**
     * The editions the licence covers (a set of {@link t3.utils.Edition}).
     */
    EnumSet getEditions();

    String toCrashReportEditionFieldText();

    LicenseStatus getStatus();

    /**
     * Null when there is none; LicenseState always returns null.
     */
    LocalDate getExpiryDate();

    boolean isTrialAllowed();

    boolean isLifetime();

    boolean isExpired();

    boolean isInGracePeriod();

    boolean isRevoked();
}
