package t3.eldanex.gui.activation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.export.ClipboardUtils;

/**
 * Toolbar handler that copies the clipboard text into the activation code field.
 */
class PasteButtonListener extends SelectionAdapter {
  final ActivationCodePage page;

  PasteButtonListener(ActivationCodePage page) {
    this.page = page;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    final String clipboardContent = ClipboardUtils.instance().getText();
    // A null clipboard result leaves the field as it is; empty text is still copied in.
    if (clipboardContent != null) {
      page.codeText.setText(clipboardContent);
    }
  }
}
