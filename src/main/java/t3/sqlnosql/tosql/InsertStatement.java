package t3.sqlnosql.tosql;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import t3.sqlnosql.SqlRenderable;
import t3.sqlnosql.SqlStatementFactory;
import t3.sqlnosql.statement.StatementBuilder;

/**
 * INSERT of one row with a parameter for each column, in the dialect of a statement builder; by
 * default into the columns it was made with.
 */
public class InsertStatement implements SqlStatementFactory {
    private final StatementBuilder builder;
    private final String table;
    private final List<SqlPart> columns;

    public InsertStatement(StatementBuilder builder, String table, List<SqlPart> columns) {
        this.builder = builder;
        this.table = table;
        this.columns = columns;
    }

    @Override
    public SqlRenderable build(List columnParts) {
        // Same fallback as CreateTableStatement: an empty argument means the constructor's
        // columns.
        List<SqlPart> parts = columnParts.isEmpty() ? columns : columnParts;
        return () -> "INSERT INTO " + builder.quoteIdentifier(table) + " ("
                + parts.stream().map(SqlPart::toSqlString).collect(Collectors.joining(", ")) + ") VALUES ("
                + String.join(", ", Collections.nCopies(parts.size(), "?")) + ")";
    }

    @Override
    public String toSqlString() {
        return buildDefault().toSqlString();
    }
}
