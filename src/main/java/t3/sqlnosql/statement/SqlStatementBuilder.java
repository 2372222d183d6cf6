/*
 * Picks SQL text with dialect tests on the SqlFormat. Identifiers are wrapped in the dialect's
 * quotes, with embedded closing quotes doubled. Java value classes map to column types through a
 * chain of format tests per class, and any unmatched class gets a large text type.
 */
package t3.sqlnosql.statement;

import java.math.BigDecimal;
import java.util.Date;

import t3.sqlnosql.SqlFormat;

/**
 * The statement builder of an SqlFormat: identifier quotes and column types of its dialect.
 */
public class SqlStatementBuilder implements StatementBuilder {
    private final SqlFormat format;

    public SqlStatementBuilder(SqlFormat format) {
        this.format = format;
    }

    @Override
    public String quoteIdentifier(String identifier) {
        if (format.isMySQL()) {
            // Doubling escapes the quote: a`b becomes `a``b`.
            return "`" + identifier.replace("`", "``") + "`";
        }
        if (format.isMSSQL() || format.isSybase()) {
            // Only the closing bracket needs doubling: x]y becomes [x]]y].
            return "[" + identifier.replace("]", "]]") + "]";
        }
        // Every other format, Oracle, PostgreSQL and DB2 included, uses standard double quotes
        // with embedded ones doubled.
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    @Override
    public String columnType(Class<?> valueClass) {
        if (valueClass == Integer.class) {
            return format.isOracle() ? "NUMBER(10)" : "INTEGER";
        }
        if (valueClass == Long.class) {
            return format.isOracle() ? "NUMBER(19)" : "BIGINT";
        }
        if (valueClass == Double.class) {
            return format.isOracle() ? "BINARY_DOUBLE" : format.isPostgres() ? "DOUBLE PRECISION" : format.isMSSQL() || format.isSybase() ? "FLOAT" : "DOUBLE";
        }
        if (valueClass == BigDecimal.class) {
            // The same precision and scale are used on every dialect.
            return "DECIMAL(38, 10)";
        }
        if (valueClass == Boolean.class) {
            return format.isOracle() || format.isDB2() ? "SMALLINT" : format.isMSSQL() || format.isSybase() ? "BIT" : "BOOLEAN";
        }
        if (valueClass == Date.class) {
            return format.isMSSQL() ? "DATETIME2" : format.isSybase() ? "DATETIME" : format.isMySQL() ? "DATETIME(3)" : "TIMESTAMP";
        }
        if (valueClass == byte[].class) {
            return format.isPostgres() ? "BYTEA" : format.isMySQL() ? "LONGBLOB" : format.isMSSQL() ? "VARBINARY(MAX)" : format.isSybase() ? "IMAGE" : "BLOB";
        }
        // Strings and any class not matched above end here; on PostgreSQL, for example, the result
        // is TEXT.
        return format.isMSSQL() ? "NVARCHAR(MAX)" : format.isOracle() || format.isDB2() ? "CLOB" : format.isMySQL() ? "LONGTEXT" : "TEXT";
    }
}
