package t3.utils.gui.dialogs;

import org.eclipse.swt.widgets.Shell;

import t3.common.crash.logs.CrashLogs;
import t3.utils.ad.AppSettings;
import t3.utils.ad.PreferenceNode;

/**
 * The crash check at start: when the crash logs hold a crash ("Crash occurred" line) that was not
 * offered before, CrashReportDialog opens. What was offered is remembered in the preferences node
 * "crashReports".
 */
public final class CrashCheck {

  private CrashCheck() {
  }

  public static void offer(Shell shell) {
    String reports = CrashLogs.getInstance().getLastCrashReports();
    if (reports.lines().noneMatch(line -> line.startsWith("Crash occurred"))) {
      return;
    }
    PreferenceNode offered = AppSettings.getInstance().child("crashReports");
    // The hash of the whole report text identifies it, so any change in the logs counts as a new
    // crash.
    String fingerprint = Integer.toHexString(reports.hashCode());
    if (fingerprint.equals(offered.getString("offered"))) {
      return;
    }
    // Saved before the dialog opens, so the same reports are not offered again however the dialog
    // ends.
    offered.putString("offered", fingerprint);
    offered.save();
    new CrashReportDialog(shell).open();
  }
}
