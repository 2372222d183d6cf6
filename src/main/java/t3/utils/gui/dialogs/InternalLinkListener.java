package t3.utils.gui.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

import t3.utils.ActivationLinks;

/**
 * Opens the product site link of the about dialog in the browser.
 */
class InternalLinkListener extends SelectionAdapter {

  final AboutDialog dialog;

  InternalLinkListener(AboutDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // The fixed product site link opens whichever link was clicked; the event's text is not used.
    Program.launch(ActivationLinks.productSiteLink);
  }
}
