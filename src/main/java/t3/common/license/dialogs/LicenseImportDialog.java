/*
 * Builds a prompt, a multi-line key box and a red error label, then handles Import in okPressed.
 * The key is trimmed and posted to the import path with the signed-in user's token. On refusal or
 * failure, okPressed writes the reason to the label through showError and returns without closing.
 * On success it reloads the usage token, then closes with OK. The fields are set in
 * createDialogArea, so okPressed and showError depend on it having run.
 */
package t3.common.license.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

import com.google.gson.JsonObject;

import t3.common.account.AccountManager;
import t3.common.account.http.ApiRequest;
import t3.common.account.http.ApiResponse;
import t3.common.account.http.ServicePaths;
import t3.common.license.LicenseManager;
import t3.common.license.token.UsageTokenManager;
import t3.utils.ErrorFormatter;

/**
 * Asks for a licence key of the old licensing scheme and has the licence service check it;
 * {@link #open()} returns 0 (OK) only when the service took the key. A rejected key shows the
 * service's message and the dialog stays open.
 */
public class LicenseImportDialog extends Dialog {

    private Text keyText;
    /**
     * Stays empty until showError sets it; it fills the width so a long message can wrap.
     */
    private Label errorLabel;

    public LicenseImportDialog(Shell parentShell) {
        super(parentShell);
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Import License Key");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);

        Label prompt = new Label(area, SWT.WRAP);
        prompt.setText("Paste the license key you received:");

        keyText = new Text(area, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        GridData keyData = new GridData(SWT.FILL, SWT.FILL, true, true);
        keyData.widthHint = 420;
        keyData.heightHint = 120;
        keyText.setLayoutData(keyData);

        errorLabel = new Label(area, SWT.WRAP);
        errorLabel.setForeground(area.getDisplay().getSystemColor(SWT.COLOR_RED));
        errorLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, "Import", true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    protected void okPressed() {
        // Trimming makes whitespace-only input count as empty, so it is never sent.
        String key = keyText.getText().trim();
        if (key.isEmpty()) {
            showError("Please enter a license key.");
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("key", key);
        try {
            // When no one is signed in the token is null, and the request goes without an
            // Authorization header.
            ApiResponse res = ApiRequest.create()
                    .post(ServicePaths.uri(ServicePaths.IMPORT_LICENSE), body)
                    .authorize(AccountManager.INSTANCE.getAccessToken())
                    .execute();
            // Any status of 300 or above is a rejection; messageOf shows the service's "message",
            // or the status and raw body.
            if (res.getStatusCode() >= 300) {
                showError(LicenseManager.messageOf(res));
                return;
            }
        } catch (Exception e) {
            // This covers an unreachable service and an interrupted request; the dialog stays open
            // for another try.
            Logger.warn(e, "License key import failed");
            showError(ErrorFormatter.format("The license service could not be reached.", e));
            return;
        }
        // The usage token is reloaded before super.okPressed() closes the dialog.
        UsageTokenManager.getInstance().reload();
        super.okPressed();
    }

    private void showError(String message) {
        errorLabel.setText(message);
        // Re-laying the area and its children lets a longer wrapped message take the room it
        // needs.
        errorLabel.getParent().layout(true, true);
    }
}
