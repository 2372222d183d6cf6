package t3.utils.sqlexport.model;

import t3.sqlnosql.SqlFormat;

/**
 * Options of a SQL export: the dialect the INSERT statements are written in and the table name
 * (null: the collection's name).
 */
public class SqlExportOptions {
    /**
     * The first available export format is the default; construction throws if that list is empty.
     */
    private SqlFormat format = SqlFormat.availableExportFormats().get(0);
    private String tableName;

    public SqlFormat getFormat() {
        return format;
    }

    public void setFormat(SqlFormat format) {
        this.format = format;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
