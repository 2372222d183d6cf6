package t3.utils.gui.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

/**
 * Opens the crash dialog's privacy policy link (the href of the clicked link) in the browser.
 */
class PrivacyLinkListener extends SelectionAdapter {

  final CrashReportDialog dialog;

  PrivacyLinkListener(CrashReportDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // Launches whatever href the clicked link carries.
    Program.launch(e.text);
  }
}
