package t3.sqlnosql.tosql;

import t3.sqlnosql.SqlRenderable;

/**
 * A piece of an SQL statement, such as a column definition or a column name, already written in
 * the statement's dialect.
 */
public class SqlPart implements SqlRenderable {
    private final String sql;

    /**
     * The text is used verbatim; any quoting, such as quoteIdentifier, must already be applied.
     */
    public SqlPart(String sql) {
        this.sql = sql;
    }

    @Override
    public String toSqlString() {
        return sql;
    }
}
