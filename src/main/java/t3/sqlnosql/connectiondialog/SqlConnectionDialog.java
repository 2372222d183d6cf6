/*
 * Edits one SQL connection in a modal dialog with Server, SSH Tunnel and Custom Options tabs,
 * always working on a separate SqlConnectionInfo: a copy of the given connection or a new one.
 * Property editors are registered per FieldDescriptor and bound to that working object through a
 * supplier. The selected SqlFormat, through a visitor, decides which editors are visible and which
 * get saved. populateFields fills the widgets from the working object, and saveFieldsToConnection
 * writes them back and, for an existing connection, copies the result onto the original. Name and
 * folder changes re-check validity to enable Save, and Cancel first discards unsaved manager
 * changes before closing.
 */
package t3.sqlnosql.connectiondialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

import t3.sqlnosql.SqlFormat;
import t3.sqlnosql.SqlFormatVisitor;
import t3.utils.ActivationLinks;
import t3.utils.AppInfo;
import t3.utils.OsUtils;
import t3.utils.PendingItemsHolder;
import t3.utils.FieldDescriptor;
import t3.utils.table.TabPanel;
import t3.utils.table.LayoutUtils;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.tableview.PendingCopy;
import t3.utils.tableview.RefreshableView;
import t3.utils.tableview.PropertyTable;
import t3.utils.tableview.PropertyColumn;
import t3.utils.commands.CommandMenu;
import t3.utils.keys.MenuCommandId;
import app.utils.connman.SqlConnectionManager;
import app.utils.connman.FolderComboBox;
import t3.utils.gui.TextPropertyEditor;
import t3.utils.gui.HostPropertyEditor;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.SqlFormatComboBox;
import t3.utils.gui.BooleanPropertyEditor;
import t3.utils.gui.LicenseBanner;
import t3.utils.gui.PasswordPropertyEditor;
import t3.utils.gui.status.MessageSeverity;
import t3.utils.gui.theming.ThemeManager;
import t3.utils.connman.servers.ConnectionInfo;
import app.utils.connman.Connectable;
import t3.utils.gui.PropertyEditor;
import t3.utils.ssh.SshTunnelEditor;
import t3.utils.advanced.AdvancedPanel;
import t3.model.FolderInfo;
import t3.utils.security.model.Secret;
import t3.common.licensing.TrialStatus;
import t3.common.licensing.editions.UltimateEdition;
import eldanex.gui.ActivationPanel;

public class SqlConnectionDialog extends BaseDialog implements PendingItemsHolder {

    private final boolean readOnlyFlag = false;

    /**
     * Each descriptor pairs a value type, a setter and a getter on SqlConnectionInfo with the
     * editor label; it is also the key of propertyControls and what the visibility visitor
     * returns.
     */
    final static FieldDescriptor<ConnectionInfo, SqlConnectionInfo> hostField =
            new FieldDescriptor<>(ConnectionInfo.class, SqlConnectionInfo::setHost,
                    SqlConnectionInfo::getHost, "Host:");

    final static FieldDescriptor<String, SqlConnectionInfo> usernameField =
            new FieldDescriptor<>(String.class, Connectable::setUsername,
                    Connectable::getUsername, "Username:");

    final static FieldDescriptor<Secret, SqlConnectionInfo> passwordField =
            new FieldDescriptor<>(Secret.class, Connectable::setPassword,
                    Connectable::getPassword, "Password:");

    final static FieldDescriptor<String, SqlConnectionInfo> databaseField =
            new FieldDescriptor<>(String.class, SqlConnectionInfo::setDatabase,
                    SqlConnectionInfo::getDatabase, "Database:");

    final static FieldDescriptor<String, SqlConnectionInfo> serviceNameField =
            new FieldDescriptor<>(String.class, SqlConnectionInfo::setServiceName,
                    SqlConnectionInfo::getServiceName, "Service Name:");

    /**
     * Schema/User uses the same database getter and setter as databaseField, so the two editors
     * edit one value under different labels, and the format decides which of them appears.
     */
    final static FieldDescriptor<String, SqlConnectionInfo> schemaUserField =
            new FieldDescriptor<>(String.class, SqlConnectionInfo::setDatabase,
                    SqlConnectionInfo::getDatabase, "Schema/User:");

    final static FieldDescriptor<SqlRole, SqlConnectionInfo> roleField =
            new FieldDescriptor<>(SqlRole.class, SqlConnectionInfo::setRole,
                    SqlConnectionInfo::getRole, "Role:");

    final static FieldDescriptor<Boolean, SqlConnectionInfo> trustCertificateField =
            new FieldDescriptor<>(Boolean.class, SqlConnectionInfo::setTrustServerCertificate,
                    SqlConnectionInfo::isTrustServerCertificate, "Trust server certificate");

    /**
     * May be null; the Test Connection button and the discard step of Cancel are then left out.
     */
    final SqlConnectionManager connectionManager;
    private final List<SqlFormat> sqlFormats = Arrays.asList(SqlFormat.values());

    /**
     * The connection passed in, or null for a new one; it changes only in saveFieldsToConnection,
     * and only when disconnect is true.
     */
    private final SqlConnectionInfo originalConnection;
    /**
     * Working object that every editor reads and writes, so Cancel leaves the caller's connection
     * as it was.
     */
    final SqlConnectionInfo connection;
    /**
     * Shared with the FolderComboBox and refreshed from the selected folder in isValid; while it
     * is true, Save stays disabled.
     */
    private final AtomicBoolean folderBlocked = new AtomicBoolean(false);

    private SqlFormatComboBox sqlFormatCombo;
    /**
     * Maps each FieldDescriptor to its editor; registerSection fills it, and updateForFormat and
     * saveFieldsToConnection filter it by the fields the current format shows.
     */
    private final Map<FieldDescriptor, PropertyEditor> propertyControls = new HashMap<>();
    /**
     * Watches the host editor's text control so that a format change writes the default port only
     * while the user has not typed there.
     */
    private TextFieldSync defaultPortSync;
    private LicenseBanner licenseBanner;
    private static final SqlFormatVisitor visibilityVisitor = new FieldVisibilityVisitor();
    private SshTunnelEditor sshTunnelPanel;
    private AdvancedPanel advancedPanel = null;
    protected Text nameText;
    protected Combo folderCombo;
    private List<Object> pendingItems = new ArrayList<>();
    /**
     * Row keys of the custom-options table: the sorted property names followed by one empty entry.
     */
    private List<String> propertyNames = new ArrayList<>();
    private PropertyTable propertyTable;
    private PropertyColumn propertyNameColumn;
    PropertyColumn propertyValueColumn;

    private SqlConnectionDialog(Shell parentShell, SqlConnectionInfo connection, SqlConnectionManager cm) {
        super(parentShell);

        setBlockOnOpen(true);
        setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.APPLICATION_MODAL);
        setHelpId("SQLConnectionDialogEditor_");

        // With no formats there is no default to fall back to below, so construction fails at
        // once.
        if (sqlFormats.isEmpty()) {
            throw new IllegalStateException("No SQL drivers found");
        }

        this.originalConnection = connection;
        this.connection = connection != null ? new SqlConnectionInfo(connection) : new SqlConnectionInfo();
        // A connection without a format gets the first listed one, so the combo and
        // updateForFormat start from a real format.
        if (this.connection.getSqlFormat() == null) {
            this.connection.setSqlFormat(sqlFormats.get(0));
        }

        if (connection == null) {
            setTitle("New SQL Connection");
        } else {
            setTitle("Edit SQL Connection");
        }

        this.connectionManager = cm;
    }

    public static SqlConnectionDialog createForConnection(Shell parentShell, SqlConnectionInfo conn,
            SqlConnectionManager cm) {
        // Editing requires a connection; without the null check, a null here would silently open a
        // new-connection dialog instead.
        return new SqlConnectionDialog(parentShell, Objects.requireNonNull(conn), cm);
    }

    public static SqlConnectionDialog createNewConnection(Shell parentShell, SqlConnectionManager cm) {
        return new SqlConnectionDialog(parentShell, null, cm);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);

        container.setLayoutData(GridDataBuilder.create().fill(true, true).build());
        container.setLayout(GridLayoutBuilder.blank()
                .withMargins(10, 10)
                .withSpacing(5, 10)
                .withEqualWidth(false).build());

        Composite topArea = new Composite(container, SWT.NONE);
        topArea.setLayoutData(GridDataBuilder.create().fill(true, false).build());
        topArea.setLayout(GridLayoutBuilder.blank().withMargins(0, 0).withMarginSides(0, 0, 0, 0).withColumns(2)
                .withEqualWidth(false).build());

        new Label(topArea, SWT.NONE).setText("Name:");

        nameText = new Text(topArea, SWT.BORDER);
        nameText.setLayoutData(GridDataBuilder.create().fill(true, false).build());
        // Typing a name or picking a folder re-runs isValid, which enables or disables Save.
        nameText.addModifyListener(e -> updateOkButton());

        new Label(topArea, SWT.NONE).setText("Folder:");

        folderCombo = new FolderComboBox(topArea, folderBlocked).createCombo();
        folderCombo.setLayoutData(GridDataBuilder.create().fill(true, false).build());
        folderCombo.addListener(SWT.Selection, e -> updateOkButton());

        TabPanel tabs = new TabPanel(container, true);
        tabs.setLayoutData(GridDataBuilder.create().fill(true, true).build());
        tabs.addTab("Server", createServerTab(tabs));
        tabs.addTab("SSH Tunnel", createSshTab(tabs));
        tabs.addTab("Custom Options", createCustomOptionsTab(tabs));

        return container;
    }

    private Composite createServerTab(Composite parent) {
        Composite container = new Composite(parent, SWT.BORDER);
        container.setLayoutData(GridDataBuilder.create().fill(true, true).build());
        container.setLayout(GridLayoutBuilder.blank().withColumns(2)
                .withMargins(10, 10).withSpacing(10, 5)
                .withMarginSides(0, 0, 0, 0)
                .build());

        new Label(container, SWT.NONE).setText("SQL Server Type");
        // The combo shows getDisplayNameWithLicenseRestriction, the same text that updateForFormat
        // compares with getDisplayName to detect a restricted format.
        sqlFormatCombo = new SqlFormatComboBox(container, sqlFormats, null, SqlFormat::getDisplayNameWithLicenseRestriction);
        sqlFormatCombo.setLayoutData(GridDataBuilder.create().fill(true, false).build());
        // A selected format is stored on the working object at once, then field visibility, the
        // default port and the license banner are re-applied.
        sqlFormatCombo.onSelect((SqlFormat format) -> {
            connection.setSqlFormat(format);
            updateForFormat(format);
        });

        // An empty label spanning both columns acts as a spacer row between the format combo and
        // the editors.
        new Label(container, SWT.NONE).setLayoutData(GridDataBuilder.create().span(2, 1).build());

        createFieldEditors(container);

        // The banner sits at the bottom of the tab and starts hidden; updateForFormat shows it
        // only for license-restricted formats.
        Composite bannerContainer = new Composite(container, SWT.NONE);
        bannerContainer.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.BOTTOM).span(2, 0).fill(true, true).build());
        bannerContainer.setLayout(GridLayoutBuilder.tight().withMarginSides(0, 0, 0, 0).withMargins(0, 0).withColumns(1).build());
        licenseBanner = new LicenseBanner(bannerContainer, "", MessageSeverity.Warning, null, SWT.WRAP);
        licenseBanner.setVisible(false);

        return container;
    }

    private void createFieldEditors(Composite container) {
        // Every editor gets a supplier of the working object rather than a snapshot, so its reads
        // and saves go to the same instance the dialog saves.
        HostPropertyEditor hostSection = registerSection(new HostPropertyEditor(container, hostField, () -> connection));
        defaultPortSync = new TextFieldSync(hostSection.getTextControl());

        registerSection(new TextPropertyEditor(container, usernameField, () -> connection));
        registerSection(new TextPropertyEditor(container, schemaUserField, () -> connection));
        registerSection(new RoleComboEditor(this, container, roleField, () -> connection));
        registerSection(new PasswordPropertyEditor(container, passwordField, () -> connection));
        registerSection(new TextPropertyEditor(container, databaseField, () -> connection));
        registerSection(new TextPropertyEditor(container, serviceNameField, () -> connection));
        registerSection(new BooleanPropertyEditor(container, trustCertificateField, () -> connection));
    }

    /**
     * Keyed by the editor's descriptor, so a second editor for the same descriptor would replace
     * the first; the editor is returned so callers such as the host setup can keep using it.
     */
    private <S extends PropertyEditor> S registerSection(S section) {
        propertyControls.put(section.getProperty(), section);
        return section;
    }

    private Composite createSshTab(Composite parent) {
        sshTunnelPanel = new SshTunnelEditor(parent);
        return sshTunnelPanel;
    }

    private Composite createCustomOptionsTab(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        container.setLayoutData(GridDataBuilder.create().fill(true, true).build());
        container.setLayout(GridLayoutBuilder.blank().withColumns(1)
                .withMargins(10, 10).withSpacing(10, 5)
                .withMarginSides(0, 0, 0, 0)
                .build());

        new Label(container, SWT.NONE).setText("Custom Driver Options");

        propertyTable = PropertyTable.create(container, SWT.NONE, true);
        propertyTable.setLayoutData(GridDataBuilder.createMarginal().align(SWT.FILL, SWT.FILL).fill(true, true).build());
        // The table is read-only except on Windows with a custom theme.
        if (!OsUtils.isWindows() || !ThemeManager.INSTANCE.isCustomTheme()) {
            propertyTable.setReadOnly(true);
        }
        propertyTable.setHeaderVisible(true);

        CommandMenu commandMenu = new CommandMenu();
        // Remove deletes every selected property name from the working object, but only after the
        // user confirms, and then rebuilds the rows with no selection and no view.
        commandMenu.addCommand(MenuCommandId.GENERAL_REMOVE_ITEM)
                .onSelect(() -> {
                    List<String> selected = propertyTable.getSelectionModel().getSelectedItems();
                    if (MessageDialogs.confirmOkCancel(getShell(),
                            "Delete Property?",
                            "Do you really want to delete the selected properties?")) {
                        for (String property : selected) {
                            connection.getCustomProperties().remove(property);
                        }
                        refreshProperties(null, null);
                    }
                });

        propertyTable.addListener(new PropertyTableListener(this, commandMenu));

        propertyNameColumn = new PropertyColumn();
        propertyNameColumn.setText("Property Name");
        propertyNameColumn.setWidth(250);
        propertyNameColumn.addEditor(new PropertyNameEditor());
        propertyNameColumn.addEditor(new PropertyNameModifier(this));

        propertyValueColumn = new PropertyColumn();
        propertyValueColumn.setText("Property Value");
        propertyValueColumn.setWidth(250);
        propertyValueColumn.addEditor(new OptionLabelProvider(this));
        propertyValueColumn.addEditor(new PropertyValueModifier(this));

        propertyNames = new ArrayList<>();
        // Fills propertyNames before setColumns hands the list to the table, with the name column
        // as the view to refresh.
        refreshProperties(null, propertyNameColumn);

        propertyTable.setColumns(propertyNames, Arrays.asList(propertyNameColumn, propertyValueColumn));

        return container;
    }

    /**
     * Rebuilds the row keys from the working object's custom properties: names sorted, then one
     * empty entry at the end. For keys b and a the rows become a, b and the empty entry. The table
     * is then cleared and given a single PendingCopy holding the selected name and the view to
     * refresh.
     */
    void refreshProperties(String selectedName, RefreshableView view) {
        propertyNames.clear();
        Map<String, String> customProperties = connection.getCustomProperties();

        ArrayList<String> keys = new ArrayList<>(customProperties.keySet());
        Collections.sort(keys);
        propertyNames.addAll(keys);
        propertyNames.add("");

        propertyTable.clearRows();
        // A null selectedName becomes the empty string.
        propertyTable.addRow(new PendingCopy(Collections.singletonList(StringUtils.trimToEmpty(selectedName)), view));
    }

    private Composite createAdvancedTab(Composite parent) {
        advancedPanel = new AdvancedPanel(parent);
        return advancedPanel;
    }

    /**
     * Applies a format to the dialog: shows only the editors whose descriptors the visibility
     * visitor returns, fills in the default port, shows or hides the license banner and re-lays
     * out the shell.
     */
    private void updateForFormat(SqlFormat format) {
        // A null format is logged with a NullPointerException for its stack trace and otherwise
        // ignored, leaving the widgets as they were.
        if (format == null) {
            Logger.warn(new NullPointerException("SqlFormat: should not be null"));
            return;
        }
        List<FieldDescriptor> activeFields = (List<FieldDescriptor>) format.visit(visibilityVisitor);
        propertyControls.forEach((field, editor) -> {
            editor.setVisible(activeFields.contains(field));
        });
        // Concatenating an empty string turns the port number into text, and a field the user has
        // edited is left alone.
        defaultPortSync.setTextIfUnedited(format.getDefaultPort() + "");
        TrialStatus trialStatus = new TrialStatus();
        // A format counts as license-restricted when its restricted display name differs from its
        // plain one, and only then is the banner shown.
        if (!format.getDisplayNameWithLicenseRestriction().equals(format.getDisplayName())) {
            licenseBanner.setVisible(true);
            // The message offers re-enabling the trial only when TrialStatus reports that this is
            // possible.
            if (trialStatus.canReenableTrial()) {
                licenseBanner.setMessage("You can create, edit and test the connection to the server, " +
                        "but you will not be able to use it.\n" +
                        "<a href=\"upgrade-ultimate\">Upgrade to Ultimate</a> " +
                        "to use this SQL server type or <a href=\"enable-trial\">re-enable your free trial</a>.");
            } else {
                licenseBanner.setMessage("You can create, edit and test the connection to the server, " +
                        "but you will not be able to use it.\n" +
                        "<a href=\"upgrade-ultimate\">Upgrade to Ultimate</a> to use this SQL server type.");
            }

            // The href of the clicked link arrives as e.text and picks the action; any other href
            // does nothing.
            licenseBanner.addLinkListener((SelectionEvent e) -> {
                switch (e.text) {
                    case "upgrade-ultimate": {
                        // An Ultimate edition opens the Ultimate upgrade link, and any other
                        // edition opens the Pro upgrade link.
                        Program.launch((AppInfo.getEdition() instanceof UltimateEdition ?
                                ActivationLinks.ULTIMATE_UPGRADE : ActivationLinks.PRO_UPGRADE).getUrl());
                        break;
                    }
                    case "enable-trial": {
                        trialStatus.setEnabled(false);
                        AppInfo.refreshLicense();
                        ActivationPanel panel = ActivationPanel.getInstance();
                        // Without an activation panel instance, the license is still refreshed,
                        // but the combo, the banner and the SQL handler stay as they were.
                        if (panel != null) {
                            panel.reload();
                            sqlFormatCombo.reset();
                            licenseBanner.setVisible(false);
                            connectionManager.getSqlHandler().refreshAll();
                        }
                    }
                }
            });
        } else {
            licenseBanner.setVisible(false);
        }
        // Lays out all descendants so that editors and the banner whose visibility changed reflow.
        getShell().layout(true, true);
    }

    /**
     * Valid means the selected folder is not blocked and the name is not blank. When the manager
     * finds no folder for the combo's selection, the blocked flag keeps its previous value rather
     * than being cleared.
     */
    public boolean isValid() {
        FolderInfo folder = selectedFolder(folderCombo);
        if (folder != null) {
            folderBlocked.set(folder.isFolderBlocked());
        }
        return !folderBlocked.get()
                && !StringUtils.isBlank(nameText.getText());
    }

    private void updateOkButton() {
        Button button = getButton(IDialogConstants.OK_ID);
        if (!LayoutUtils.isDisposed(button)) {
            button.setEnabled(isValid());
        }
    }

    /**
     * Fills the widgets from the working object. The folder is selected only when the manager
     * finds it, and updateForFormat runs last, after the combo and editors hold their values, so
     * visibility matches the selected format.
     */
    @Override
    protected void populateFields() {
        nameText.setText(connection.getName());
        selectFolder(folderCombo, connectionManager.findFolder(connection.getFolderUuid()));
        sqlFormatCombo.select(connection.getSqlFormat());
        propertyControls.values().forEach(PropertyEditor::activate);
        sshTunnelPanel.setSshTunnel(connection.getSshTunnel());
        if (advancedPanel != null) {
            advancedPanel.setAdvancedOptions(connection.getAdvancedOptions());
        }
        updateForFormat(sqlFormatCombo.getSelectedFormat());
    }

    /**
     * Copies widget values into the working object. Only editors whose fields the current format
     * shows are saved, so a hidden editor cannot overwrite a value, such as Schema/User and
     * Database, which share the database property.
     */
    final void saveFieldsToConnection(boolean disconnect) {
        connection.setName(nameText.getText());
        connection.setFolderUuid(selectedFolderUuid(folderCombo));

        List<FieldDescriptor> activeFields = (List<FieldDescriptor>) sqlFormatCombo.getSelectedFormat().visit(visibilityVisitor);
        propertyControls.entrySet().stream()
                .filter(e -> activeFields.contains(e.getKey()))
                .map(Map.Entry::getValue)
                .forEach(PropertyEditor::save);

        sshTunnelPanel.applyChanges();
        connection.setSshTunnel(sshTunnelPanel.getSshTunnel());
        if (advancedPanel != null) {
            advancedPanel.save();
            connection.setAdvancedOptions(advancedPanel.getAdvancedOptions());
        }

        // Only an edit with disconnect set touches the original: pending edits are applied on both
        // objects, then the working values are copied onto the original. A new connection has no
        // original, and the working object itself is the result.
        if (originalConnection != null && disconnect) {
            connection.applyPendingEdits();
            originalConnection.applyPendingEdits();
            originalConnection.copyFrom(connection, false);
        }
    }

    /**
     * Saves first, then asks the manager to confirm. A true result from confirmSave returns early
     * and keeps the dialog open, even though the fields are already saved into the connection. Any
     * exception is shown as an error, and the dialog stays open.
     */
    @Override
    protected void okPressed() {
        try {
            saveFieldsToConnection(true);
            Connectable source = getConnection();
            if (SqlConnectionManager.getInstance().confirmSave(source.getFolderUuid(),
                    source.getConnectionUuid(),
                    source.getName(),
                    getShell())) {
                return;
            }

            super.okPressed();
        } catch (Exception ex) {
            MessageDialogs.showError(getShell(), "Save", ex);
        }
    }

    @Override
    protected void cancelPressed() {
        // With unsaved manager changes, Cancel only discards them and re-enables Test and Cancel;
        // a later Cancel with nothing unsaved closes the dialog.
        if (connectionManager != null && connectionManager.hasUnsavedChanges()) {
            connectionManager.discardChanges();
            setActionButtonsEnabled(true);
        } else {
            super.cancelPressed();
        }
    }

    /**
     * Enables or disables Test Connection and Cancel; the null filter skips ids that have no
     * button, such as Test when there is no manager.
     */
    final void setActionButtonsEnabled(boolean enabled) {
        // 11 is the id of the "Test Connection" button
        Stream.of(11, IDialogConstants.CANCEL_ID)
                .map(this::getButton)
                .filter(Objects::nonNull)
                .forEach(b -> b.setEnabled(enabled));
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // The Test button and a filler label are added only when a manager is present.
        if (connectionManager != null) {
            parent.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.CENTER).fill(true, false).build());
            // 11 is the id of the "Test Connection" button
            createButton(parent, 11, "&Test Connection", true)
                    .addSelectionListener(new TestConnectionListener(this));
            // The filler label takes the spare width between Test and the Save and Cancel buttons.
            // createButton already adds one layout column per button, so the increment below gives
            // this label its column.
            new Label(parent, SWT.NONE)
                    .setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.CENTER).fill(true, false).build());
            GridLayout layout = (GridLayout) parent.getLayout();
            layout.numColumns++;
            // Unequal columns let the filler take the extra space instead of widening every
            // button.
            layout.makeColumnsEqualWidth = false;
        }
        createButton(parent, IDialogConstants.OK_ID, "&Save", true)
                .setToolTipText("CTRL + Enter or Cmd + Enter");
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    /**
     * For an edit this returns the original, which a save has updated; for a new connection it
     * returns the working object.
     */
    public SqlConnectionInfo getConnection() {
        return originalConnection != null ? originalConnection : connection;
    }

    /**
     * Writes to the working object. It appears in the folder combo only if called before
     * populateFields, and saveFieldsToConnection later replaces it with the combo's selection.
     */
    public void setFolderUuid(UUID folderUuid) {
        connection.setFolderUuid(folderUuid);
    }

    /**
     * Replaces the contents of the same list instance that getPendingItems returns.
     */
    public void setPendingItems(List list) {
        pendingItems.clear();
        pendingItems.addAll(list);
    }

    @Override
    public List getPendingItems() {
        return pendingItems;
    }
    /**
     * Resolves the combo's selected folder id through the manager; the result is null when no
     * folder is found, which isValid checks for.
     */
    private FolderInfo selectedFolder(Combo combo) {
        return connectionManager.findFolder(FolderComboBox.selectedFolderUuid(combo));
    }

    /**
     * A null folder leaves the combo's current selection unchanged.
     */
    private void selectFolder(Combo combo, FolderInfo folder) {
        if (folder != null) {
            FolderComboBox.selectFolder(combo, folder.getId());
        }
    }

    private UUID selectedFolderUuid(Combo combo) {
        return FolderComboBox.selectedFolderUuid(combo);
    }
}
