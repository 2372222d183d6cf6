package t3.utils.gui.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Don't Send button of the crash dialog: closes it without sending anything.
 */
class DontSendListener extends SelectionAdapter {

  final CrashReportDialog dialog;

  DontSendListener(CrashReportDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // Closes without setting dialog.submitted, unlike SendListener.
    dialog.close();
  }
}
