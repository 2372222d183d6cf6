package t3.utils.gui.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Review Details button of the crash dialog: shows the crash log for editing, once; the button is
 * then disabled.
 */
class ReviewListener extends SelectionAdapter {

  final CrashReportDialog dialog;
  final Button reviewButton;

  ReviewListener(CrashReportDialog dialog, Button reviewButton) {
    this.dialog = dialog;
    this.reviewButton = reviewButton;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // Disabled first so a second click cannot build the crash log area twice.
    reviewButton.setEnabled(false);
    dialog.createCrashLogArea();
  }
}
