package t3.eldanex.gui.activation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection listener that just runs the given action; the page reference is stored but not used
 * here.
 */
class RunnableSelectionListener extends SelectionAdapter {
  final Runnable action;
  final AbstractActivationPage page;

  RunnableSelectionListener(AbstractActivationPage page, Runnable action) {
    this.page = page;
    this.action = action;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    action.run();
  }
}
