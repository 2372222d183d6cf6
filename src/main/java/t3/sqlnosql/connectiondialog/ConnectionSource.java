package t3.sqlnosql.connectiondialog;

import t3.sqlnosql.connection.SqlSession;
import app.utils.connman.ConnectionException;

/**
 * Wraps an already open session; closing it is left to its owner.
 */
public class ConnectionSource implements ConnectionProvider {

    private final SqlSession sqlConnection;

    public ConnectionSource(SqlSession sqlConnection) {
        this.sqlConnection = sqlConnection;
    }

    @Override
    public SqlSession open() throws InterruptedException, ConnectionException {
        // Always returns the same session and never opens a new one.
        return sqlConnection;
    }

    @Override
    public void close() throws Exception {
        // Nothing to do
    }

    @Override
    public SqlConnection getConnection() {
        return sqlConnection.getConnection();
    }
}
