package t3.sqlnosql.tosql;

import java.util.List;
import java.util.stream.Collectors;

import t3.sqlnosql.SqlRenderable;
import t3.sqlnosql.SqlStatementFactory;
import t3.sqlnosql.statement.StatementBuilder;

/**
 * CREATE TABLE with column definitions, in the dialect of a statement builder; by default with
 * the columns it was made with.
 */
public class CreateTableStatement implements SqlStatementFactory {
    private final StatementBuilder builder;
    private final String table;
    private final List<SqlPart> columns;

    public CreateTableStatement(StatementBuilder builder, String table, List<SqlPart> columns) {
        this.builder = builder;
        this.table = table;
        this.columns = columns;
    }

    @Override
    public SqlRenderable build(List columnParts) {
        // An empty argument means the constructor's columns. With both empty, the result is CREATE
        // TABLE "t" ().
        List<SqlPart> parts = columnParts.isEmpty() ? columns : columnParts;
        // The lambda reads the list each time it renders, so later changes to that list show up in
        // the SQL.
        return () -> "CREATE TABLE " + builder.quoteIdentifier(table) + " ("
                + parts.stream().map(SqlPart::toSqlString).collect(Collectors.joining(", ")) + ")";
    }

    @Override
    public String toSqlString() {
        return buildDefault().toSqlString();
    }
}
