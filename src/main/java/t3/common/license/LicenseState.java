package t3.common.license;

import java.time.LocalDate;
import java.util.EnumSet;

import t3.utils.Edition;

/**
 * A licence as the program sees it: whether it is in force and what it covers. It is in force
 * only when its status has no denial reason; every state this build creates carries one, since
 * licences come only from the licence service and this build holds no key to verify what the
 * service sends (see {@link t3.common.license.token.UsageTokenManager}).
 */
public abstract class LicenseState implements LicenseInfo {

    /**
     * Kinds of licence.
     */
    public enum Type {
        USAGE_TOKEN, TRIAL, OFFLINE, LEGACY
    }

    private final LicenseStatus status;
    private final Type type;

    protected LicenseState(LicenseStatus status, Type type) {
        this.status = status;
        this.type = type;
    }

    @Override
    public LicenseStatus getStatus() {
        return status;
    }

    public Type getType() {
        return type;
    }

    public boolean isActive() {
        // A licence is in force exactly when the status has no denial reason; isValid, isNone and
        // isFullLicense all follow from this.
        return status.getDenialReason() == null;
    }

    public boolean isValid() {
        return isActive();
    }

    public boolean isNone() {
        return !isActive();
    }

    public boolean isTrial() {
        return false;
    }

    public boolean isFullLicense() {
        return isActive() && !isTrial();
    }

    public boolean requiresPurchase() {
        return !isFullLicense();
    }

    /**
     * The edition in use; without a licence in force that is the base edition.
     */
    public Edition getEdition() {
        return Edition.CORE;
    }

    /**
     * The licensed product, shown as "product edition".
     */
    public Edition getProduct() {
        return getEdition();
    }

    public boolean hasEnterpriseLicense() {
        // Relies on Edition's declaration order: any edition declared at or after ENTERPRISE
        // counts.
        return isActive() && getEdition().compareTo(Edition.ENTERPRISE) >= 0;
    }

    @Override
    public String getName() {
        return type.name();
    }

    @Override
    public String getDisplayName() {
        return getProduct().getFullAppDisplayString();
    }

    @Override
    public String getDisplayInfoString() {
        // With reason NO_SEAT this gives "<display name> (No more seats available)"; while in
        // force, only the name is shown.
        return getDisplayName() + (isActive() ? "" : " " + status.displayString());
    }

    @Override
    public Object accept(LicenseVisitor visitor) {
        return null;
    }

    @Override
    public EnumSet getEditions() {
        // All editions declared from CORE through the current one; range throws
        // IllegalArgumentException if that edition comes before CORE. The set is empty when not in
        // force.
        return isActive() ? EnumSet.range(Edition.CORE, getEdition()) : EnumSet.noneOf(Edition.class);
    }

    @Override
    public String toCrashReportEditionFieldText() {
        // For example "<edition> (inactive)" when not in force.
        return getEdition().displayString() + (isActive() ? "" : " (inactive)");
    }

    @Override
    public LocalDate getExpiryDate() {
        return null;
    }

    /**
     * Trials are granted by the licence service, never offered from here.
     */
    @Override
    public boolean isTrialAllowed() {
        return false;
    }

    @Override
    public boolean isLifetime() {
        return false;
    }

    @Override
    public boolean isExpired() {
        // Comes from the status flag alone, not from getExpiryDate, which is null here.
        return status.isExpired();
    }

    @Override
    public boolean isInGracePeriod() {
        return false;
    }

    @Override
    public boolean isRevoked() {
        return false;
    }

    @Override
    public String toString() {
        return getDisplayInfoString();
    }
}
