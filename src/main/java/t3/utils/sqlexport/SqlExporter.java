package t3.utils.sqlexport;

/**
 * Exports a query view's documents to SQL.
 */
public class SqlExporter {
}
