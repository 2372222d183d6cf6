package t3.utils.sqlexport.model;

import java.util.List;

/**
 * A table chosen for a tabular export: its name and the document fields that become its columns.
 */
public class TableSelection {
    private final String tableName;
    /**
     * The column order is the order given.
     */
    private final List<String> columns;

    public TableSelection(String tableName, List<String> columns) {
        this.tableName = tableName;
        // The list is kept as given, not copied, so the caller's later changes show in getColumns.
        this.columns = columns;
    }

    public String getTableName() {
        return tableName;
    }

    public List<String> getColumns() {
        return columns;
    }
}
