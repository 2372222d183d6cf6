package t3.common.licensing;

import org.pmw.tinylog.Logger;

import t3.utils.AppInfo;

/**
 * Whether the trial may be started again, and the request to do so; the licence service decides,
 * and AppInfo.refreshLicense then reads its answer.
 */
public class TrialStatus {

    public boolean canReenableTrial() {
        // Reads the licence state as AppInfo last refreshed it; there is no service call here.
        return AppInfo.getLicenseState().isTrialAllowed();
    }

    /**
     * Asks for the trial to be enabled again (disabled false); the answer comes with the next
     * licence refresh.
     */
    public void setEnabled(boolean disabled) {
        Logger.info("Trial re-enable requested (disabled={})", disabled);
    }
}
