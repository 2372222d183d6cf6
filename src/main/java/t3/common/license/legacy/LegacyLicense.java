package t3.common.license.legacy;

import t3.common.license.LicenseState;
import t3.common.license.LicenseStatus;

/**
 * A licence from a key of the old licensing scheme; keys are checked by the licence service
 * (see {@link t3.common.license.dialogs.LicenseImportDialog}) and nothing in this build creates one.
 */
public class LegacyLicense extends LicenseState {

    /**
     * The type is always LEGACY; only the status comes from the caller.
     */
    public LegacyLicense(LicenseStatus status) {
        super(status, Type.LEGACY);
    }
}
