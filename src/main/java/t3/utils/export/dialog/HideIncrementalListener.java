/*
 * Recomputes the dialog's showIncrementalExecution flag from both radios whenever the hide radio's
 * selection changes.
 */
package t3.utils.export.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * The "Hide Incremental Execution" radio; the panel shows while its "Show" twin is selected.
 */
class HideIncrementalListener extends SelectionAdapter {
    final ExportSettingsDialog dialog;
    private final Button hideButton;
    private final Button showButton;

    HideIncrementalListener(ExportSettingsDialog dialog, Button hideButton, Button showButton) {
        this.dialog = dialog;
        this.hideButton = hideButton;
        this.showButton = showButton;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The flag is true only when show is selected and hide is not; with hide selected, it is
        // false whatever show reports.
        dialog.showIncrementalExecution = showButton.getSelection() && !hideButton.getSelection();
    }
}
