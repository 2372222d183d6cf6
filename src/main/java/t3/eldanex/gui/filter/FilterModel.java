package t3.eldanex.gui.filter;

/**
 * The filter a query view's host applies to its results.
 */
public class FilterModel {
}
