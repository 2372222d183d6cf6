package t3.eldanex.gui.tabs;

import t3.utils.gui.FocusTarget;

/**
 * The part of a scope tab that remembers which of its parts, the filter at the top or the results
 * tab, had the focus last, so the focus goes back there.
 */
class ScopeTabHost {
  final FocusTracker focusTracker = new FocusTracker();

  /**
   * The last focused part; the top of the tab at first.
   */
  static final class FocusTracker {
    /**
     * The first setFocus goes to the filter; only RESULTS_TAB sends it to the results.
     */
    FocusTarget focused = FocusTarget.TOP_LEVEL_TAB;
  }
}
