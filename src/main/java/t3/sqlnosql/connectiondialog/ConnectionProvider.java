package t3.sqlnosql.connectiondialog;

import t3.sqlnosql.connection.JdbcConnection;
import app.utils.connman.ConnectionException;

/**
 * Gives a live connection for a stored SQL connection.
 */
public interface ConnectionProvider {
    /**
     * Declares InterruptedException, so callers must handle an interrupted wait.
     */
    JdbcConnection open() throws InterruptedException, ConnectionException;

    void close() throws Exception;

    SqlConnectionInfo getConnection();
}
