package t3.utils.tableview;

import java.util.List;

/**
 * Rows to select again after a table is refreshed, and the column to edit in the first of them
 * (null for none).
 */
public class PendingCopy {
    private final List rows;
    /**
     * Matched by identity against the table's columns to find the column to edit; any other value
     * means none.
     */
    private final RefreshableView view;

    public PendingCopy(List rows, RefreshableView view) {
        this.rows = rows;
        this.view = view;
    }

    public List getRows() {
        return rows;
    }

    public RefreshableView getView() {
        return view;
    }
}
