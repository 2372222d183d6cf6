package t3.utils.export.ui;

import java.util.List;

/**
 * How documents map to a table: the fields that become columns, in order.
 */
public class TableMapping {
    /**
     * Kept as passed in, not copied; columns appear in this list's order.
     */
    private final List<String> columns;

    public TableMapping(List<String> columns) {
        this.columns = columns;
    }

    public List<String> getColumns() {
        return columns;
    }
}
