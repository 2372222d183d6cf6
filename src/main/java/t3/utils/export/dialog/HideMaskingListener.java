/*
 * Clears the dialog's showDataMasking flag when the hide radio becomes selected. Nothing here sets
 * the flag back to true.
 */
package t3.utils.export.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * The "Hide Data Masking options" radio.
 */
class HideMaskingListener extends SelectionAdapter {
    final ExportSettingsDialog dialog;

    HideMaskingListener(ExportSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Ignores the event a radio also fires on losing selection.
        if (((Button) e.widget).getSelection()) {
            dialog.showDataMasking = false;
        }
    }
}
