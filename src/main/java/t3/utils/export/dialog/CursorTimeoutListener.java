/*
 * Copies the check box's state into the dialog's disableCursorTimeout field on each toggle.
 */
package t3.utils.export.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The "Disable cursor timeout" check box.
 */
class CursorTimeoutListener extends SelectionAdapter {
    final ExportSettingsDialog dialog;

    CursorTimeoutListener(ExportSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Checking and unchecking both land here, so the field follows the box either way.
        dialog.disableCursorTimeout = dialog.disableCursorTimeoutButton.getSelection();
    }
}
