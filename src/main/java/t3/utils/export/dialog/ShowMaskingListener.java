/*
 * Radio listener that turns on the export settings dialog's data masking flag when its radio
 * becomes selected.
 */
package t3.utils.export.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * The "Show Data Masking options" radio.
 */
class ShowMaskingListener extends SelectionAdapter {
    final ExportSettingsDialog dialog;

    ShowMaskingListener(ExportSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Deselection fires this too and is ignored, so the flag can only be set here, never
        // reset.
        if (((Button) e.widget).getSelection()) {
            dialog.showDataMasking = true;
        }
    }
}
