/*
 * Shows the SQL connection tree in a modal manager window and opens connections from it. connect
 * runs a chain of guards, and each one can stop the attempt: the base dialog's canConnect, an
 * already-open check, edition features for Oracle and Sybase, and driver availability, which
 * prompts for a driver instead. A copy of the connection then collects any missing details and
 * credentials, and only that copy reaches the base connect. Stored connections are saved and
 * loaded whole through Settings, and the dialog reports sql as its settings key.
 */
package t3.sqlnosql.connectiondialog;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

import eldanex.gui.ActivationPanel;
import t3.model.ModelType;
import t3.sqlnosql.SqlFormat;
import t3.utils.AppInfo;
import t3.utils.FeatureName;
import app.utils.connman.SqlConnectionManager;
import app.utils.connman.ConnectionTreeControl;
import app.utils.connman.Connectable;
import app.utils.connman.AbstractConnectionManager;
import app.utils.connman.ConnectionManagerDialog;
import t3.utils.gui.dialogs.CredentialPromptType;
import t3.utils.settings.Settings;
import t3.utils.connman.servers.ConnectionInfo;

public class SqlConnectionManagerDialog extends ConnectionManagerDialog {

    private final SqlConnectionManager connectionManager;

    public SqlConnectionManagerDialog(Shell parentShell, SqlConnectionManager connectionManager) {
        super(parentShell);

        this.connectionManager = connectionManager;

        setBlockOnOpen(true);
        setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.APPLICATION_MODAL);
        setTitle("SQL Connection Manager");
        setWindowSettings("SQLConnectionManagerWindow_", true);
        setSource(connectionManager.getSource());
    }

    @Override
    protected ConnectionTreeControl createContent(Composite parent) {
        return new SqlConnectionPanel(this, parent, false, ModelType.SQL_CONNECTION);
    }

    @Override
    protected void fillMenu(Menu menu) {
        // Adds the base menu items first and the extra ones from addMenuItems after them.
        super.fillMenu(menu);
        super.addMenuItems(menu);
    }

    protected void connect(SqlConnectionInfo connection) {
        if (!canConnect()) {
            return;
        }
        if (isAlreadyOpen(connection.getUuid())) {
            return;
        }

        // Oracle and Sybase formats require their edition feature. A missing feature throws
        // IllegalStateException naming the product, unlike the earlier checks, which return
        // quietly.
        if (connection.format.isOracle() && !AppInfo.hasFeature(FeatureName.ORACLE_DB)) {
            throw new IllegalStateException("Connecting to Oracle Database is not available in this edition ("
                    + AppInfo.getLicense().getProduct().getFullAppDisplayString() + ")");
        }

        if (connection.format == SqlFormat.SYBASE && !AppInfo.hasFeature(FeatureName.SYBASE_DB)) {
            throw new IllegalStateException("Connecting to Sybase Database is not available in this edition ("
                    + AppInfo.getLicense().getProduct().getFullAppDisplayString() + ")");
        }

        // A missing driver opens the driver prompt and ends this attempt without connecting.
        if (!connection.format.checkDriverAvailable()) {
            DriverPrompt.promptForDriver(ActivationPanel.getInstance(), connection.format);
            return;
        }

        // A null copy means one of the prompts stopped the attempt.
        SqlConnectionInfo copy = copyAndAuthenticate(connection);
        if (copy == null) {
            return;
        }

        super.connect(copy);
    }

    @Override
    protected String getSettingsKey() {
        return "sql";
    }

    protected SqlConnectionManager getConnectionManager() {
        return connectionManager;
    }

    /**
     * Persistence is handed to Settings whole: the map goes in, and load returns one as is.
     */
    @Override
    protected void saveConnections(Map connections, Settings pref) {
        pref.save(connections);
    }

    @Override
    protected Map loadConnections(Settings pref) {
        return pref.load();
    }

    /**
     * Details and credentials are gathered on a copy, so nothing entered here is written to the
     * stored connection. A true result from either prompt aborts with null.
     */
    private SqlConnectionInfo copyAndAuthenticate(SqlConnectionInfo sqlConnection) {
        SqlConnectionInfo copy = new SqlConnectionInfo(sqlConnection);

        if (SqlConnectionInfo.promptForDetails(copy, getShell())) {
            return null;
        }

        // The credential prompt is shown only when no password is stored.
        if (sqlConnection.getPassword().isEmpty()) {
            // The prompt names the first host's display name, or an empty server when the
            // connection has no hosts.
            String displayText = sqlConnection.getHosts().isEmpty() ? "" : ((ConnectionInfo) sqlConnection.getHosts().get(0)).getDisplayName();
            // The entered password and username go to the copy through the two callbacks.
            if (SqlConnectionInfo.promptForAuthentication(getShell(), "Authentication: Database",
                    String.format("Please provide the authentication details to connect to your SQL database.%n"
                                    + "They will be used to connect to:%n%nServer: %s%n%n",
                            displayText),
                    sqlConnection, password -> copy.setPassword(password, false), copy::setUsername,
                    CredentialPromptType.USER_AND_PASSWORD)) {
                return null;
            }
        }
        return copy;
    }

    @Override
    protected AbstractConnectionManager getManager() {
        return getConnectionManager();
    }

    /**
     * Any Connectable from the base dialog is treated as SQL, and a different type fails the cast.
     */
    @Override
    protected void connect(Connectable connectable) {
        connect((SqlConnectionInfo) connectable);
    }
}
