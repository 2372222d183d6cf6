package t3.utils.gui;

/**
 * Where the keyboard focus goes back to in a query tab.
 */
public enum FocusTarget {
    RESULTS_TAB,
    TOP_LEVEL_TAB
}
