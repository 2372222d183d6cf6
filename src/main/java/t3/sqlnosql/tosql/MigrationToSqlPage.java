/*
 * Builds a three-column form. It holds a read-only combo filled from the ConnectionManager's
 * sources, fields for database, collection and table, a chosen SQL connection kept open in a
 * field, and a Migrate button. Migrate opens a handle on the selected source and passes the named
 * collection, the held SQL connection and the table name to MigrationToSql.migrate under a busy
 * cursor. The handle is closed in a finally block. The SQL connection stays open across migrations
 * until another is chosen or the page is disposed.
 */
package t3.sqlnosql.tosql;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.sqlnosql.connection.JdbcConnection;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import app.utils.connman.ConnectionHandle;
import app.utils.connman.ConnectionManager;
import app.utils.connman.ConnectionOperation;
import app.utils.connman.ConnectionSource;
import app.utils.connman.SqlConnectionManager;

/**
 * The Migration to SQL page (AppPage.MIGRATION_TO_SQL): a source collection of a stored MongoDB
 * connection, a SQL connection chosen in the SQL Connection Manager, and the new table the
 * documents are copied into.
 */
public class MigrationToSqlPage extends Composite {
    private final Combo sourceConnection;
    private final Text database;
    private final Text collection;
    private final Label sqlConnectionLabel;
    private final Text table;
    private final Label status;
    /**
     * Null until a connection is chosen, which migrate checks. It is assigned only in
     * setSqlConnection, and that method closes the previous one.
     */
    private JdbcConnection sqlConnection;

    public MigrationToSqlPage(Composite parent) {
        super(parent, SWT.NONE);
        // Each caption is followed by a control spanning the other two columns. The exception is
        // the SQL row, where caption, connection name and Choose button take one column each.
        setLayout(GridLayoutBuilder.blank().withColumns(3).withMargins(10, 10).withSpacing(10, 5).build());

        new Label(this, SWT.NONE).setText("MongoDB connection:");
        sourceConnection = new Combo(this, SWT.READ_ONLY);
        sourceConnection.setLayoutData(GridDataBuilder.horizontal().withGrab(true, false).withSpan(2, 1).build());
        for (Object entry : ConnectionManager.getInstance().getSource()) {
            sourceConnection.add(((ConnectionSource) entry).getName());
        }
        // With no sources, select(0) selects nothing and the selection index stays -1, which
        // migrate rejects.
        sourceConnection.select(0);

        database = field("Database:");
        collection = field("Collection:");

        new Label(this, SWT.NONE).setText("SQL connection:");
        sqlConnectionLabel = new Label(this, SWT.NONE);
        sqlConnectionLabel.setText("(none)");
        sqlConnectionLabel.setLayoutData(GridDataBuilder.horizontal().withGrab(true, false).build());
        Button choose = new Button(this, SWT.PUSH);
        choose.setText("Choose...");
        choose.addListener(SWT.Selection, e -> chooseSqlConnection());

        table = field("Table:");
        // Each edit of the collection overwrites the table name, so a table name typed by hand is
        // lost if the collection changes afterwards.
        collection.addModifyListener(e -> table.setText(collection.getText()));

        Button migrate = new Button(this, SWT.PUSH);
        migrate.setText("Migrate");
        migrate.addListener(SWT.Selection, e -> migrate());
        status = new Label(this, SWT.WRAP);
        status.setLayoutData(GridDataBuilder.horizontal().withGrab(true, false).withSpan(2, 1).build());
        // Closing the target on dispose keeps the chosen connection from outliving the page.
        addDisposeListener(e -> setSqlConnection(null));
    }

    private Text field(String label) {
        new Label(this, SWT.NONE).setText(label);
        Text text = new Text(this, SWT.BORDER);
        text.setLayoutData(GridDataBuilder.horizontal().withGrab(true, false).withSpan(2, 1).build());
        return text;
    }

    /**
     * Opens the SQL Connection Manager to choose and connect the target (needs the SQL import
     * feature).
     */
    void chooseSqlConnection() {
        JdbcConnection connection = SqlConnectionManager.getInstance().openConnection(getShell(), null, false, true, null,
                ConnectionOperation.OTHER, false);
        // A null result leaves the current target and its label as they were.
        if (connection != null) {
            setSqlConnection(connection);
        }
    }

    /**
     * The target; the previous one is closed.
     */
    void setSqlConnection(JdbcConnection connection) {
        if (sqlConnection != null) {
            sqlConnection.close();
        }
        sqlConnection = connection;
        // The guard keeps the label from being touched once the page is disposed.
        if (!isDisposed()) {
            sqlConnectionLabel.setText(connection == null ? "(none)" : connection.getConfig().getName());
        }
    }

    /**
     * Copies the collection into the table; the outcome is shown under the button.
     */
    void migrate() {
        int index = sourceConnection.getSelectionIndex();
        if (sqlConnection == null || index < 0) {
            status.setText("Choose a MongoDB connection and a SQL connection first.");
            return;
        }
        // The combo index is looked up in the manager's current source list, so it relies on that
        // list keeping the order the combo was filled in.
        ConnectionSource source = (ConnectionSource) ConnectionManager.getInstance().getSource().get(index);
        // The migration runs synchronously under a busy cursor, blocking the page until it ends,
        // so the status label and error dialog are set directly.
        BusyIndicator.showWhile(getDisplay(), () -> {
            ConnectionHandle handle = null;
            try {
                handle = source.createConnection();
                // All three names are trimmed. The table name is read again for the message, so it
                // matches what was passed.
                int rows = MigrationToSql.migrate(handle.getDatabase(database.getText().trim()).getCollection(collection.getText().trim()),
                        sqlConnection, table.getText().trim());
                status.setText(rows + " documents migrated to table " + table.getText().trim() + ".");
            } catch (Exception e) {
                status.setText("Migration failed.");
                // Any exception, from connecting to the source or from migrating, both sets the
                // status and shows an error dialog.
                MessageDialogs.showError(getShell(), "Migration to SQL", e);
            } finally {
                if (handle != null) {
                    // The MongoDB handle is opened per run and closed even on failure; the SQL
                    // connection is left open for the next run.
                    handle.close();
                }
            }
        });
        // Lays the page out again so the wrapped status text gets the room its new length needs.
        layout(true, true);
    }
}
