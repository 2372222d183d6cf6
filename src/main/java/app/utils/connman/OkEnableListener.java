/*
 * Enables the dialog's OK button only while both the trust and signed checkboxes are selected;
 * clearing either one disables it.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OkEnableListener extends SelectionAdapter {
    final CertificateDialog owner;

    OkEnableListener(CertificateDialog dialog) {
        owner = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.okButton.setEnabled(owner.trustCheckbox.getSelection() && owner.signedCheckbox.getSelection());
    }
}
