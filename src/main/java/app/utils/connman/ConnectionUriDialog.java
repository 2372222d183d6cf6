/*
 * Edits the given ConnectionSource in place through its URI. Typing a URI writes it into the
 * source, drops any converted copy and parses the URI again. Parsing sets uriInfo and enables the
 * convert checkbox only for an SRV URI. refresh then rebuilds the server list, the resulting URI
 * and whether OK is enabled. On OK, the source, or the converted copy when one exists and the
 * checkbox is ticked, receives the name, folder, read preference, token options and root CA, and
 * getSource returns it. It stays null until OK is pressed.
 */
package app.utils.connman;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;

/**
 * Makes or edits a MongoDB connection from its connection URI: name, folder, URI (a mongodb+srv
 * one may be converted to its servers), read preference, TLS root CA and OIDC token options.
 */
public class ConnectionUriDialog extends Dialog {
    private final ConnectionSource source;
    private ConnectionSource result;
    private LinkOwner nameRow;
    private Combo folderCombo;
    private Text uriText;
    private Label errorLabel;
    private CheckedItemsHolder serverList;
    private Combo readPreferenceCombo;
    private TokenOptionsPanel tokenOptions;
    private Text resultText;
    /**
     * Caches the server list made from convertedFor, so repeated refreshes reuse one list object
     * and the identity check in refresh skips setServers.
     */
    private List<?> convertedServers;
    private ConnectionSource convertedFor;

    Button convertCheckbox;
    UriInfo uriInfo;
    ConnectionSource convertedSource;

    /**
     * @param source the connection to edit; the dialog works on it
     */
    public ConnectionUriDialog(Shell parentShell, ConnectionSource source) {
        super(parentShell);
        this.source = source;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("MongoDB Connection");
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        Composite grid = new Composite(area, SWT.NONE);
        grid.setLayoutData(GridDataBuilder.createFilled().withHint(560, SWT.DEFAULT).build());
        grid.setLayout(GridLayoutBuilder.blank().withColumns(3).build());

        new Label(grid, SWT.NONE).setText("Connection URI:");
        uriText = new Text(grid, SWT.BORDER);
        uriText.setLayoutData(GridDataBuilder.horizontal().withSpan(2, 1).withGrab(true, false).build());
        nameRow = new LinkOwner(grid, uriText);

        new Label(grid, SWT.NONE).setText("Folder:");
        // A fresh false flag, so the folder choice in this dialog is never blocked.
        folderCombo = new FolderComboBox(grid, new AtomicBoolean(false)).createCombo();
        folderCombo.setLayoutData(GridDataBuilder.horizontal().withSpan(2, 1).build());

        new Label(grid, SWT.NONE);
        errorLabel = new Label(grid, SWT.NONE);
        errorLabel.setLayoutData(GridDataBuilder.horizontal().withSpan(2, 1).build());

        new Label(grid, SWT.NONE);
        convertCheckbox = new Button(grid, SWT.CHECK);
        convertCheckbox.setText("Convert to a standard connection string (mongodb://) listing the servers");
        convertCheckbox.setLayoutData(GridDataBuilder.horizontal().withSpan(2, 1).build());
        convertCheckbox.addSelectionListener(new ConvertUriListener(this, source));

        Label serversLabel = new Label(grid, SWT.NONE);
        serversLabel.setText("Servers:");
        serversLabel.setLayoutData(GridDataBuilder.horizontal().withSpan(3, 1).build());
        serverList = new CheckedItemsHolder(grid, nameRow, this::refresh);

        new Label(grid, SWT.NONE).setText("Read preference:");
        readPreferenceCombo = new Combo(grid, SWT.READ_ONLY);
        for (ReadPreferenceMode mode : ReadPreferenceMode.values()) {
            readPreferenceCombo.add(mode.toString());
        }
        // Selects by ordinal, which relies on the items being added in values() order. okPressed
        // maps the index back the same way.
        readPreferenceCombo.select(source.getReadPreference().ordinal());
        new Label(grid, SWT.NONE);

        new Label(grid, SWT.NONE).setText("TLS:");
        Button tlsButton = new Button(grid, SWT.PUSH);
        tlsButton.setText("Root CA Certificate...");
        tlsButton.addListener(SWT.Selection, e -> chooseRootCa());
        new Label(grid, SWT.NONE);

        new Label(grid, SWT.NONE).setText("OIDC:");
        tokenOptions = new TokenOptionsPanel(grid, source.getUseIdToken(), source.getTrustEndpoint());
        tokenOptions.getPanel().setLayoutData(GridDataBuilder.horizontal().withSpan(2, 1).build());

        new Label(grid, SWT.NONE).setText("Resulting URI:");
        resultText = new Text(grid, SWT.BORDER | SWT.READ_ONLY);
        resultText.setLayoutData(GridDataBuilder.horizontal().withSpan(2, 1).withGrab(true, false).build());

        // Fields are filled before the modify listeners are added below, so setting the URI text
        // here does not call uriChanged and clear the conversion.
        nameRow.nameText.setText(source.getName());
        nameRow.refreshState();
        FolderComboBox.selectFolder(folderCombo, source.getFolderUuid());
        uriText.setText(source.getUri());
        if (source.getServers() != null) {
            // An edited converted connection: the converted copy is kept, the source goes back to
            // the URI as given.
            convertedSource = new ConnectionSource(source);
            source.setUri(source.getUri());
            convertCheckbox.setSelection(true);
        }
        uriText.addModifyListener(e -> uriChanged());
        nameRow.nameText.addModifyListener(e -> refresh());
        // Parsed once with the starting values so the error label, checkbox and server list show
        // the initial state.
        parseUri();
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);
        // refresh runs again here because the OK button exists only after the button bar is
        // created; earlier calls find getButton null.
        refresh();
    }

    private void uriChanged() {
        source.setUri(uriText.getText().trim());
        // Any change to the URI throws away an earlier conversion and unticks the checkbox.
        convertedSource = null;
        convertCheckbox.setSelection(false);
        parseUri();
    }

    private void parseUri() {
        try {
            uriInfo = new UriInfo(uriText.getText().trim());
            errorLabel.setText("");
        } catch (IllegalArgumentException e) {
            uriInfo = null;
            // A blank field shows no error; any other text that fails to parse shows the parser's
            // message.
            errorLabel.setText(uriText.getText().isBlank() ? "" : "Invalid URI: " + e.getMessage());
        }
        convertCheckbox.setEnabled(uriInfo != null && uriInfo.isSrv());
        refresh();
    }

    /**
     * Shows the servers and the URI the connection will use, and enables OK for a valid URI with a
     * name.
     */
    void refresh() {
        // Unticking the checkbox keeps convertedSource, so ticking it again brings back the same
        // copy until the URI changes.
        boolean converted = convertedSource != null && convertCheckbox.getSelection();
        if (converted && convertedSource != convertedFor) {
            convertedFor = convertedSource;
            // A new list is built only when a different converted copy appears, tracked by
            // identity in convertedFor.
            convertedServers = List.of(convertedSource.getServers());
        }
        // Uses the converted servers, or an empty list when the URI is invalid, or else the
        // servers parsed from the URI.
        List<?> servers = converted ? convertedServers : uriInfo == null ? List.of() : uriInfo.getServers();
        // Compares by identity with the viewer's current input, so the server list is replaced
        // only when a different list object is chosen.
        if (servers != serverList.viewer.getInput()) {
            serverList.setServers(servers);
        }
        if (converted) {
            // Each refresh writes the currently checked servers into the converted copy.
            convertedSource.setServers(serverList.getCheckedServers());
        }
        resultText.setText(uriInfo == null ? "" : effectiveSource().getConnectionString());
        Button ok = getButton(IDialogConstants.OK_ID);
        if (ok != null) {
            // OK needs both a parsed URI and a name that is not blank.
            ok.setEnabled(uriInfo != null && !nameRow.nameText.getText().isBlank());
        }
    }

    private ConnectionSource effectiveSource() {
        return convertedSource != null && convertCheckbox.getSelection() ? convertedSource : source;
    }

    private void chooseRootCa() {
        CertificateDialog dialog = new CertificateDialog(getShell(), source.getRootCaFile());
        if (dialog.open() == OK) {
            // The CA file is stored on the source only when the certificate dialog returns OK;
            // okPressed copies it to the result, which may be the converted copy.
            source.setRootCaFile(dialog.getRootCaFile());
        }
    }

    @Override
    protected void okPressed() {
        // Either the edited source itself or its converted copy.
        result = effectiveSource();
        result.setName(nameRow.nameText.getText().trim());
        result.setFolderUuid(FolderComboBox.selectedFolderUuid(folderCombo));
        result.setReadPreference(ReadPreferenceMode.values()[readPreferenceCombo.getSelectionIndex()]);
        result.setUseIdToken(tokenOptions.getUseIdToken());
        result.setTrustEndpoint(tokenOptions.getTrustEndpoint());
        // Copied from the source because chooseRootCa always writes to the source, even when the
        // result is the converted copy.
        result.setRootCaFile(source.getRootCaFile());
        super.okPressed();
    }

    /**
     * The connection as the user left it: the edited one, or its converted copy.
     */
    public ConnectionSource getSource() {
        return result;
    }
}
