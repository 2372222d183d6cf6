package t3.utils.gui.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Send button of the crash dialog: sends the report, marks it submitted and closes the dialog.
 */
class SendListener extends SelectionAdapter {

  final CrashReportDialog dialog;

  SendListener(CrashReportDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    dialog.sendReport();
    // Set only once sendReport returns; if it throws, the flag stays false and the dialog stays
    // open.
    dialog.submitted = true;
    dialog.close();
  }
}
