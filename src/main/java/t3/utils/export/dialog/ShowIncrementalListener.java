/*
 * Radio listener that turns on the export settings dialog's incremental execution flag when its
 * radio becomes selected.
 */
package t3.utils.export.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * The "Show Incremental Execution" radio.
 */
class ShowIncrementalListener extends SelectionAdapter {
    final ExportSettingsDialog dialog;

    ShowIncrementalListener(ExportSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Radios also fire when they lose the selection, so only the selected state is acted on,
        // and nothing here ever clears the flag.
        if (((Button) e.widget).getSelection()) {
            dialog.showIncrementalExecution = true;
        }
    }
}
