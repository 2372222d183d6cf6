/*
 * Lets the user choose which certificate authorities a TLS connection trusts, starting from the
 * given root CA file. The system checkbox carries a CheckboxToggleListener, and the two
 * confirmation boxes carry an OkEnableListener. setUseFile switches the file widgets on and off.
 * okPressed turns the choice into the value that getRootCaFile returns.
 */
package app.utils.connman;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;

/**
 * Chooses the certificate authorities a TLS connection trusts: the system's, or those in a root CA
 * file. OK needs both confirmations ticked.
 */
public class CertificateDialog extends Dialog {
    /**
     * Kept from the constructor until createDialogArea fills the widgets with it; it must not be
     * null, because isEmpty is called on it.
     */
    private final String initialFile;
    /**
     * Null until OK is pressed, so a cancelled dialog returns null from getRootCaFile.
     */
    private String rootCaFile;
    private boolean useFile;
    private Button browseButton;
    private Button copyButton;

    /**
     * These are package-private, so listener classes of this package can reach them.
     */
    Button systemCaCheckbox;
    Text pathText;
    Button trustCheckbox;
    Button signedCheckbox;
    Button okButton;

    /**
     * @param rootCaFile the current root CA file; empty for the system's authorities
     */
    public CertificateDialog(Shell parentShell, String rootCaFile) {
        super(parentShell);
        this.initialFile = rootCaFile;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("TLS Certificate Authority");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        Composite grid = new Composite(area, SWT.NONE);
        grid.setLayoutData(GridDataBuilder.createFilled().withHint(480, SWT.DEFAULT).build());
        // Four columns: the label, path field, Browse and Copy share one row, and each checkbox
        // spans all four.
        grid.setLayout(GridLayoutBuilder.blank().withColumns(4).build());

        systemCaCheckbox = new Button(grid, SWT.CHECK);
        systemCaCheckbox.setText("Trust the system's certificate authorities");
        systemCaCheckbox.setLayoutData(GridDataBuilder.horizontal().withSpan(4, 1).build());
        systemCaCheckbox.addSelectionListener(new CheckboxToggleListener(this));

        new Label(grid, SWT.NONE).setText("Root CA file:");
        pathText = new Text(grid, SWT.BORDER);
        pathText.setLayoutData(GridDataBuilder.horizontal().withGrab(true, false).build());
        browseButton = new Button(grid, SWT.PUSH);
        browseButton.setText("Browse...");
        browseButton.addSelectionListener(new RootCaBrowseListener(this));
        copyButton = new Button(grid, SWT.PUSH);
        copyButton.setText("Copy");
        copyButton.addSelectionListener(new CopyTextListener(this, pathText));

        trustCheckbox = new Button(grid, SWT.CHECK);
        trustCheckbox.setText("I trust the certificate authorities chosen above");
        trustCheckbox.setLayoutData(GridDataBuilder.horizontal().withSpan(4, 1).build());
        trustCheckbox.addSelectionListener(new OkEnableListener(this));
        signedCheckbox = new Button(grid, SWT.CHECK);
        signedCheckbox.setText("The server's certificate is signed by one of them");
        signedCheckbox.setLayoutData(GridDataBuilder.horizontal().withSpan(4, 1).build());
        signedCheckbox.addSelectionListener(new OkEnableListener(this));

        // The widgets are filled only after all of them exist, because setUseFile touches
        // browseButton and copyButton. An empty file ticks the system box and disables the file
        // widgets; "ca.pem" leaves the box clear and enables them.
        pathText.setText(initialFile);
        systemCaCheckbox.setSelection(initialFile.isEmpty());
        setUseFile(!initialFile.isEmpty());
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);
        // OK starts disabled even when an earlier choice is shown, so both confirmations must be
        // ticked again.
        okButton = getButton(IDialogConstants.OK_ID);
        okButton.setEnabled(false);
    }

    /**
     * Whether the root CA file is used; the file's widgets follow it.
     */
    void setUseFile(boolean useFile) {
        this.useFile = useFile;
        pathText.setEnabled(useFile);
        browseButton.setEnabled(useFile);
        copyButton.setEnabled(useFile);
    }

    @Override
    protected void okPressed() {
        // The path is read before super.okPressed closes the dialog. A path of only spaces trims
        // to empty, the same result as choosing the system's authorities.
        rootCaFile = useFile ? pathText.getText().trim() : "";
        super.okPressed();
    }

    /**
     * The chosen root CA file; empty for the system's authorities.
     */
    public String getRootCaFile() {
        return rootCaFile;
    }
}
