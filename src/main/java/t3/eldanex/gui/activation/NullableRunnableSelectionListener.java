package t3.eldanex.gui.activation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection listener that runs its action only if one was given, so a null action is allowed.
 */
class NullableRunnableSelectionListener extends SelectionAdapter {
  final Runnable action;
  final NoLicensePage page;

  NullableRunnableSelectionListener(NoLicensePage page, Runnable action) {
    this.page = page;
    this.action = action;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    if (action != null) {
      action.run();
    }
  }
}
