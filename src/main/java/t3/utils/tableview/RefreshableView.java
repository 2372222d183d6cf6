package t3.utils.tableview;

/**
 * A part of a table view that a pending edit can be directed to, such as a column.
 */
public interface RefreshableView {
}
