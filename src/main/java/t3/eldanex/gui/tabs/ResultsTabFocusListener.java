/*
 * When the widget it is attached to gains focus, records RESULTS_TAB directly in the host's focus
 * tracker.
 */
package t3.eldanex.gui.tabs;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.utils.gui.FocusTarget;

class ResultsTabFocusListener extends FocusAdapter {
  final ScopeTabHost host;

  ResultsTabFocusListener(ScopeTabHost host) {
    this.host = host;
  }

  @Override
  public void focusGained(FocusEvent focusEvent) {
    host.focusTracker.focused = FocusTarget.RESULTS_TAB;
  }
}
