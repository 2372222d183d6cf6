/*
 * Passes connection progress to a ProgressReporter. execute hands this object as the listener to
 * the info's connection builder and connects through a tunnel. Each begin, sub-task and success
 * message replaces the reporter's current message, and a failure is reported together with its
 * exception.
 */
package t3.sqlnosql.connectiondialog;

import t3.sqlnosql.connection.JdbcConnection;
import app.utils.connman.ConnectionException;
import app.utils.connman.ConnectionProgressListener;
import app.utils.connman.ProgressReporter;

/**
 * Connects a stored SQL connection, handing each step's message to a progress reporter.
 */
public class ConnectTask implements ConnectionProgressListener {
    private final SqlConnectionInfo info;
    private final ProgressReporter reporter;

    ConnectTask(SqlConnectionInfo info, ProgressReporter reporter) {
        this.info = info;
        this.reporter = reporter;
    }

    public JdbcConnection execute() throws ConnectionException {
        return info.connectionBuilder(this).connectWithTunnel();
    }

    @Override
    public void beginTask(String name) {
        reporter.setMessage(name);
    }

    @Override
    public void subTask(String name) {
        reporter.setMessage(name);
    }

    /**
     * Nothing is reported when a step ends; the next message simply replaces the last one.
     */
    @Override
    public void done() {
    }

    @Override
    public void succeeded(String message) {
        reporter.setMessage(message);
    }

    @Override
    public void failed(ConnectionException error) {
        reporter.report(error.getMessage(), false, error, false);
    }
}
