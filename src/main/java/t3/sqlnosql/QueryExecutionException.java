/*
 * Unchecked exception for a failed query execution, carrying a message and, optionally, the cause.
 */
package t3.sqlnosql;

public class QueryExecutionException extends RuntimeException {

    public QueryExecutionException(String message, Throwable ex) {
        super(message, ex);
    }

    public QueryExecutionException(String sql, String markColumnName, Throwable ex) {
        // ex must be non-null because its message goes into the text; markColumnName follows after
        // a blank line.
        super(String.format("Unable to execute %s: %s\n\n%s", sql, ex.getMessage(), markColumnName), ex);
    }

    public QueryExecutionException(String message) {
        super(message);
    }

}
