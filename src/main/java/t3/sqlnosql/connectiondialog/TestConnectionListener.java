/*
 * Handles the Test Connection button. It saves the fields, submits a connect of a new info built
 * from them to the connection manager, and re-enables the buttons in both outcomes.
 */
package t3.sqlnosql.connectiondialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;

import t3.sqlnosql.connection.JdbcConnection;
import t3.utils.FutureUtils;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.table.LayoutUtils;

/**
 * Test Connection: connects with the dialog's fields in the background, closes the connection
 * again and tells the user whether it worked.
 */
class TestConnectionListener extends SelectionAdapter {
    final SqlConnectionDialog dialog;

    TestConnectionListener(SqlConnectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.saveFieldsToConnection(false);
        SqlConnectionInfo connection = new SqlConnectionInfo(dialog.connection);
        // The shell is captured now, so the result dialogs have a parent when the callbacks run
        // later.
        Shell shell = dialog.getShell();
        // The buttons stay disabled until one of the two callbacks runs, which stops a second test
        // from starting in the meantime.
        dialog.setActionButtonsEnabled(false);
        FutureUtils.whenDone(dialog.connectionManager.submit(connection::connect),
                (JdbcConnection conn) -> {
                    conn.close();
                    // The callbacks are not assumed to run on the UI thread, so all widget work
                    // goes through runOnDisplay.
                    LayoutUtils.runOnDisplay(() -> {
                        dialog.setActionButtonsEnabled(true);
                        MessageDialogs.showInfo(shell, "Test Connection", "Connection to " + connection.getTitle() + " was successful.");
                    });
                },
                t -> LayoutUtils.runOnDisplay(() -> {
                    dialog.setActionButtonsEnabled(true);
                    MessageDialogs.showError(shell, "Test Connection", "Connection failed.", t);
                }));
    }
}
