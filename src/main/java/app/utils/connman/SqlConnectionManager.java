/*
 * Manages stored SQL connection entries through one shared instance: the constructor builds a
 * connection factory over its registry and loads saved entries from the "sql" section of the
 * settings. New, duplicated and edited entries are worked on as copies in SqlConnectionDialog, and
 * accepted results go back through insertItems or update. The management dialog exists only
 * between initialize and release, which openManager brackets around its open call; methods that
 * read getSqlHandler().getItems() need that window. Overrides taking a generic ConnectionEntry or
 * ServerConnection cast it to the SQL type and delegate to the SQL-typed methods.
 */
package app.utils.connman;

import com.google.common.util.concurrent.ListenableFuture;

import java.time.Instant;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.function.Function;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import eldanex.gui.ActivationPanel;
import t3.model.tree.nodes.RefreshableView;
import t3.resources.DatabaseKind;
import t3.resources.KindSpec;
import t3.resources.Resource;
import t3.resources.cache.ResourceCache;
import t3.sqlnosql.connectiondialog.SqlConnectionInfo;
import t3.sqlnosql.connectiondialog.SqlConnectionDialog;
import t3.sqlnosql.connectiondialog.SqlConnectionManagerDialog;
import t3.sqlnosql.connection.JdbcConnection;
import t3.utils.AppInfo;
import t3.utils.FeatureName;
import t3.utils.FutureUtils;
import t3.utils.NameGenerator;
import t3.utils.connman.registry.ConnectionFactory;
import t3.utils.connman.registry.ConnectionRegistry;
import t3.utils.connman.registry.ConnectionRegistryImpl;
import t3.utils.settings.Settings;
import t3.utils.usage.UsageLogger;

public class SqlConnectionManager extends AbstractConnectionManager {
    /**
     * Created lazily on the first getInstance call.
     */
    private static SqlConnectionManager instance;

    protected final ConnectionRegistryImpl registry = new ConnectionRegistryImpl();
    /**
     * Set by initialize and cleared by release, so null outside that window.
     */
    protected SqlConnectionManagerDialog sqlHandler = null;

    private SqlConnectionManager() {
        connectionFactory = new ConnectionFactory(registry, new KindSpec(DatabaseKind.SQL_CONNECTION), SqlConnectionInfo::new);
        // Reads the saved entries from the settings section named "sql".
        loadFrom(Settings.getInstance().load(), "sql");
    }

    public static SqlConnectionManager getInstance() {
        if (null == instance) {
            instance = new SqlConnectionManager();
        }

        // Runs on every call, not only the first, so the usage logger is handed the instance each
        // time.
        UsageLogger.INSTANCE.setSQLConnectionManager(instance);

        return instance;
    }

    /**
     * OTHER until initialize records the caller's operation; getActions passes it to the import
     * and export actions.
     */
    private ConnectionOperation operation = ConnectionOperation.OTHER;

    @Override
    protected void initialize(Shell shell, ConnectionOperation operation) {
        this.operation = operation;
        // A new dialog is built on each initialize, bound to the given shell.
        this.sqlHandler = new SqlConnectionManagerDialog(shell, this);
    }

    @Override
    protected void release() {
        this.sqlHandler = null;
    }

    @Override
    public ConnectionRegistry getRegistry() {
        return this.registry;
    }

    public SqlConnectionManagerDialog getSqlHandler() {
        return sqlHandler;
    }

    public ListenableFuture<JdbcConnection> connect(SqlConnectionInfo config, ConnectOptions options, ProgressReporter progressReporter) {
        var connectionTask = config.createTask(progressReporter);
        // The task runs through submit; the returned future completes with the opened
        // JdbcConnection or with its failure.
        ListenableFuture<JdbcConnection> future = this.submit(connectionTask::execute);

        FutureUtils.onSuccess(
                future,
                sqlConnection -> {
                    // Only update if the connection is successful
                    SqlConnectionInfo connectedConfig = sqlConnection.getConfig();
                    // Stamped only on success, on the config the connection reports, which is then
                    // logged as connected.
                    connectedConfig.setLastConnected(Instant.now());
                    UsageLogger.INSTANCE.logConnected(connectedConfig);
                }
        );

        return future;
    }

    public void closeQuietly(JdbcConnection sqlConnection) {
        try {
            // Any exception, including the NullPointerException from a null connection, is logged
            // as a warning and swallowed so the caller carries on.
            sqlConnection.close();
        } catch (Exception e) {
            Logger.warn(e);
        }
    }

    public JdbcConnection openConnection(
            Shell parentShell,
            Function localSshTunnelCreator,
            boolean forceTransient,
            boolean selectConnection,
            SqlConnectionInfo reference,
            ConnectionOperation operation,
            boolean allowModifyItem) {

        // First check the feature is available to the user
        if (!AppInfo.checkFeature(parentShell, FeatureName.SQL_IMPORT)) {
            // Returns null when the SQL import feature is unavailable, before the superclass is
            // asked to open anything.
            return null;
        }

        // Let the superclass choose an item and open the connection
        return (JdbcConnection) super.openConnection(parentShell, localSshTunnelCreator, forceTransient, selectConnection, reference, operation, allowModifyItem);
    }

    @Override
    Pair<String, String> parsePair(String pairString) {
        return ConnectionFormatter.parsePair(pairString);
    }

    @Override
    List<String> parseList(String listString) {
        return ConnectionFormatter.parseList(listString);
    }

    String formatConfig(SqlConnectionInfo config, boolean copyPasswordToClipboard, boolean showPassword, boolean showDecodedPasswordInClipboard, boolean includeCertificate) {
        // findItem is passed as a lookup; its position in the argument list differs from the
        // collection overload below.
        return ConnectionFormatter.format(config, copyPasswordToClipboard, this::findItem, showPassword, showDecodedPasswordInClipboard, includeCertificate);
    }

    @Override
    String formatItems(Collection<ConnectionEntry> items, boolean copyPasswordToClipboard, boolean showPassword, boolean showDecodedPasswordInClipboard, boolean includeCertificate) {
        return ConnectionFormatter.format(items, this::findItem, copyPasswordToClipboard, showPassword, showDecodedPasswordInClipboard, includeCertificate);
    }

    @Override
    public ConnectionManagerDialog getDialog() {
        return getSqlHandler();
    }

    protected SqlConnectionInfo newConfig() {
        return new SqlConnectionInfo();
    }

    protected boolean addItemAt(SqlConnectionInfo config, int index) {
        if (null == config) {
            return false;
        }

        // The copy gets a new random UUID and no last-connected time, so it is stored as a
        // separate entry.
        SqlConnectionInfo newConfig = new SqlConnectionInfo(config);
        newConfig.setUuid(UUID.randomUUID());
        newConfig.setLastConnected(null);

        // uniqueName sees only the names of entries in the source's group; entries in other groups
        // may share the name.
        List<String> names = getItems().stream().filter(connectionConfig -> Objects.equals(connectionConfig.getGroupId(), config.getGroupId())).map(Resource::getName).toList();
        newConfig.setName(NameGenerator.uniqueName(newConfig.getName(), names));

        SqlConnectionDialog dialog = SqlConnectionDialog.createForConnection(getShell(), newConfig, this);
        // Needs the manager dialog from initialize; getSqlHandler() returns null after release.
        dialog.setPendingItems(getSqlHandler().getItems());

        if (dialog.open() == Window.OK) {
            // A copy moved to another folder goes at the top; otherwise it goes at the given index.
            if (!Objects.equals(config.getGroupId(), newConfig.getGroupId())) {
                insertItems(-1, new SqlConnectionInfo[]{newConfig});

            } else {
                insertItems(index, new SqlConnectionInfo[]{newConfig});
            }
            // True only when the dialog is accepted and the copy inserted; cancel returns false
            // and inserts nothing.
            return true;
        }

        return false;
    }

    @Override
    public List getActions() {
        return List.of(new ImportAction(operation), new ExportAction(operation));
    }

    @Override
    void duplicateItem(UUID uuid) {
        Resource resource = findResource(uuid);
        if (resource == null) {
            return;
        }
        // The resource's content may not be loaded yet, so it is cached before getContent is read.
        ResourceCache.INSTANCE.ensureResourceContentIsCached(resource);
        SqlConnectionInfo config = (SqlConnectionInfo) resource.getContent();
        // The copy goes right after the source: a source at index 2 gives index 3, and a source
        // missing from getItems gives indexOf -1, so index 0.
        addItemAt(config, getItems().indexOf(resource) + 1);
    }

    @Override
    public ListenableFuture connectItem(UUID uuid, Shell parentShell, ConnectOptions options) {
        // Connecting to items from the tree is not supported here.
        return null;
    }

    @Override
    public Future<ServerConnection> connect(ConnectionEntry config, ConnectOptions options, ProgressReporter progressReporter) {
        // Raw cast: the JdbcConnection future is handed out as a Future of ServerConnection.
        return (Future) connect((SqlConnectionInfo) config, options, progressReporter);
    }

    @Override
    public boolean updateConnection(UUID uuid, List<String> pendingItems) {
        SqlConnectionInfo config = (SqlConnectionInfo) findItem(uuid);
        if (null == config) {
            return false;
        }

        // Edit a copy that keeps the original's UUID, leaving the original
        // config object unchanged.
        SqlConnectionInfo newConfig = config.copy();
        // The copy is given the original's UUID so the dialog result still identifies the same
        // entry when passed to update.
        newConfig.setUuid(config.getUuid());
        SqlConnectionDialog dialog = SqlConnectionDialog.createForConnection(getShell(), newConfig, this);
        dialog.setPendingItems(pendingItems);

        if (dialog.open() != Window.OK) {
            return false;
        }
        // update gets the unchanged original and the dialog's result; cancel returns false with
        // nothing changed.
        return update(config, dialog.getConnection());
    }

    @Override
    ConnectionEntry addNewItem(UUID folderUuid) {
        return createNewConfig(folderUuid);
    }

    SqlConnectionInfo createNewConfig(UUID folderUuid) {
        SqlConnectionDialog dialog = SqlConnectionDialog.createNewConnection(getShell(), this);
        // Uses the manager dialog's current items, so initialize must have run.
        dialog.setPendingItems(getSqlHandler().getItems());

        dialog.setFolderUuid(folderUuid);

        if (dialog.open() == Window.OK) {
            SqlConnectionInfo newConfig = dialog.getConnection();
            // Defaults are applied only after OK, to the connection the dialog returns, before it
            // is inserted at -1.
            newConfig.applyDefaults();
            insertItems(-1, new SqlConnectionInfo[]{newConfig});
            return newConfig;
        }

        // Cancel gives null, which addNewItem passes on to its caller.
        return null;
    }

    @Override
    String formatItem(ConnectionEntry config, boolean copyPasswordToClipboard, boolean showPassword, boolean showDecodedPasswordInClipboard, boolean includeCertificate) {
        return formatConfig((SqlConnectionInfo) config, copyPasswordToClipboard, showPassword, showDecodedPasswordInClipboard, includeCertificate);
    }

    @Override
    protected boolean addItemAt(ConnectionEntry item, int index) {
        return addItemAt((SqlConnectionInfo) item, index);
    }

    @Override
    protected ConnectionEntry newItem() {
        return newConfig();
    }

    @Override
    public ServerConnection openConnection(Shell shell, Function localSshTunnelCreator, boolean forceTransient, boolean selectConnection, ConnectionEntry reference, ConnectionOperation operation, boolean allowModifyItem) {
        return openConnection(shell, localSshTunnelCreator, forceTransient, selectConnection, (SqlConnectionInfo) reference, operation, allowModifyItem);
    }

    @Override
    public void closeConnection(ServerConnection connection) {
        closeQuietly((JdbcConnection) connection);
    }
    /**
     * Opens the SQL Connection Manager over the main window, with the stored connections read
     * from the settings; only with the SQL import feature.
     */
    public void openManager() {
        Shell shell = ActivationPanel.getInstance().getShell();
        if (!AppInfo.checkFeature(shell, FeatureName.SQL_IMPORT)) {
            return;
        }
        // Records OTHER as the operation, so the import and export actions get OTHER here.
        initialize(shell, ConnectionOperation.OTHER);
        try {
            sqlHandler.open();
        } finally {
            // In finally, so sqlHandler is cleared even if the dialog's open throws.
            release();
        }
    }

    /**
     * Open SQL connections belong to whoever opened them; the manager keeps none.
     */
    @Override
    public boolean isOpen(UUID id) {
        return false;
    }

    @Override
    public ListenableFuture<JdbcConnection> connect(ConnectionEntry entry, ProgressReporter reporter) {
        // Uses a fresh default ConnectOptions.
        return connect((SqlConnectionInfo) entry, new ConnectOptions(), reporter);
    }

    /**
     * The stored connections, looked up by the tree's nodes.
     */
    public SqlConnectionManager getRepository() {
        return this;
    }

    public ConnectionEntry find(RefreshableView node) {
        // Looks the entry up by the node's id.
        return findItem(node.getId());
    }
}
