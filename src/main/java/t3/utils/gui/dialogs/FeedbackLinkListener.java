package t3.utils.gui.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

/**
 * Opens the crash dialog's feedback and support link (the href of the clicked link) in the browser.
 */
class FeedbackLinkListener extends SelectionAdapter {

  final CrashReportDialog dialog;

  FeedbackLinkListener(CrashReportDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // e.text holds the clicked link's href, so one listener serves every link in the text.
    Program.launch(e.text);
  }
}
