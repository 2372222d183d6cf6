package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Flips the dialog's use of the root CA file from the checkbox's current selection on each event.
 */
class CheckboxToggleListener extends SelectionAdapter {
    final CertificateDialog owner;

    CheckboxToggleListener(CertificateDialog dialog) {
        owner = dialog;
    }

    // Invert the checkbox's current selection.
    @Override
    public void widgetSelected(SelectionEvent e) {
        // The new state is the inverse of the selection read at the time of the event.
        owner.setUseFile(!owner.systemCaCheckbox.getSelection());
    }
}
