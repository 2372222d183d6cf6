/*
 * Shows a wrapped message above a password field, plus a username field for USER_AND_PASSWORD,
 * both filled from the constructor values. okPressed copies the field texts back into the fields
 * the getters return. After OK the getters give the typed values; otherwise they give the values
 * first passed in.
 */
package t3.sqlnosql.connectiondialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.gui.dialogs.CredentialPromptType;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;

/**
 * Asks for the username (for USER_AND_PASSWORD) and the password to connect with, filled in with
 * the stored ones.
 */
class CredentialsDialog extends BaseDialog {
    private final String message;
    private final CredentialPromptType type;
    /**
     * Until OK these hold the values passed in; the username may be null when the prompt type has
     * no username field.
     */
    private String username;
    private String password;
    private Text usernameText;
    private Text passwordText;

    CredentialsDialog(Shell parentShell, String title, String message, String username, String password, CredentialPromptType type) {
        super(parentShell);
        setTitle(title);
        this.message = message;
        this.username = username;
        this.password = password;
        this.type = type;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        // Two columns: a caption and its field on each row, with the message spanning both.
        area.setLayout(GridLayoutBuilder.blank().withColumns(2).withMargins(10, 10).build());
        Label label = new Label(area, SWT.WRAP);
        label.setText(message);
        label.setLayoutData(GridDataBuilder.create().span(2, 1).build());
        if (type == CredentialPromptType.USER_AND_PASSWORD) {
            new Label(area, SWT.NONE).setText("Username:");
            usernameText = new Text(area, SWT.BORDER);
            usernameText.setLayoutData(GridDataBuilder.horizontal().withGrab(true, false).withHint(240, SWT.DEFAULT).build());
            usernameText.setText(username == null ? "" : username);
        }
        new Label(area, SWT.NONE).setText("Password:");
        passwordText = new Text(area, SWT.BORDER | SWT.PASSWORD);
        passwordText.setLayoutData(GridDataBuilder.horizontal().withGrab(true, false).withHint(240, SWT.DEFAULT).build());
        // Unlike the username, the password goes to setText without a null check, so callers must
        // pass a non-null password.
        passwordText.setText(password);
        return area;
    }

    @Override
    protected void okPressed() {
        // usernameText exists only for USER_AND_PASSWORD; for other types the username passed in
        // is kept unchanged.
        if (usernameText != null) {
            username = usernameText.getText();
        }
        password = passwordText.getText();
        super.okPressed();
    }

    String getUsername() {
        return username;
    }

    String getPassword() {
        return password;
    }
}
