package t3.eldanex.gui.registration;

import t3.utils.AppInfo;
import t3.utils.Features;

/**
 * Flags computed once when the wizard is created and never re-read. The page set and the finish
 * rules depend on them for the wizard's whole lifetime.
 */
class WizardState {

  public final boolean autoAccepted;

  public final boolean licensed;

  public WizardState() {
    autoAccepted = canSkipWizard();
    licensed = !AppInfo.getLicenseState().isNone();
  }

  /**
   * Returns whether the EULA step can be skipped, either because automation accessibility is enabled or because the
   * current EULA version has already been accepted.
   *
   * @return whether the EULA step can be skipped.
   */
  private static boolean canSkipWizard() {
    if (Features.AUTOMATION_ACCESSIBILITY.isEnabled()) {
      return true;
    }

    t3.utils.gui.eula.EulaVersion eula = t3.utils.gui.eula.EulaManager.getInstance().getCurrentVersion();
    return eula.isRecognized() && t3.utils.settings.Settings.getInstance().isEulaAccepted(eula);
  }
}
