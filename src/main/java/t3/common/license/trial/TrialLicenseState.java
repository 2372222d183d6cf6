package t3.common.license.trial;

import t3.common.license.LicenseState;
import t3.common.license.LicenseStatus;

/**
 * A trial granted by the licence service, with the days it has left.
 */
public class TrialLicenseState extends LicenseState {

    private final int trialDays;

    public TrialLicenseState(LicenseStatus status, int trialDays) {
        super(status, Type.TRIAL);
        this.trialDays = trialDays;
    }

    public int getTrialDays() {
        return trialDays;
    }

    @Override
    public boolean isTrial() {
        return true;
    }

    @Override
    public boolean isValid() {
        // Being active is not enough: with 0 or fewer days left a trial is never valid.
        return isActive() && trialDays > 0;
    }
}
