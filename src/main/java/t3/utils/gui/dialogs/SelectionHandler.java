/*
 * Selection listener that forwards each selection event to its ToolbarRunner's handleSelection,
 * ignoring the event's details.
 */
package t3.utils.gui.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionHandler extends SelectionAdapter {

  final ToolbarRunner dialog;

  SelectionHandler(ToolbarRunner dialog) {
    this.dialog = dialog;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    dialog.handleSelection();
  }
}
