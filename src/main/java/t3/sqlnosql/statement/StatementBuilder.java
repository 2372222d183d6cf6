package t3.sqlnosql.statement;

/**
 * Writes the pieces of SQL statements in one SQL dialect.
 */
public interface StatementBuilder {

    /**
     * The name quoted as an identifier of the dialect, e.g. `name` on MySQL or "name" on
     * PostgreSQL; quote characters inside the name are doubled.
     */
    String quoteIdentifier(String identifier);

    /**
     * The column type that holds values of the Java class (String, Integer, Long, Double,
     * BigDecimal, Boolean, Date, byte[]); any other class is held as text.
     */
    String columnType(Class<?> valueClass);
}
