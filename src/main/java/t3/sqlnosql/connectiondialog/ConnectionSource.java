/*
 * Presents an already open JdbcConnection as a ConnectionProvider: open returns that same instance
 * on every call and close does nothing, so closing the provider leaves the connection open.
 */
package t3.sqlnosql.connectiondialog;

import t3.sqlnosql.connection.JdbcConnection;
import app.utils.connman.ConnectionException;

public class ConnectionSource implements ConnectionProvider {

    private final JdbcConnection sqlConnection;

    public ConnectionSource(JdbcConnection sqlConnection) {
        this.sqlConnection = sqlConnection;
    }

    @Override
    public JdbcConnection open() throws InterruptedException, ConnectionException {
        return sqlConnection;
    }

    @Override
    public void close() throws Exception {
        // Nothing to do
    }

    @Override
    public SqlConnectionInfo getConnection() {
        return sqlConnection.getConnection();
    }
}
