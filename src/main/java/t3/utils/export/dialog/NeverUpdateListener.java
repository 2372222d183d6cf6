/*
 * Sets the dialog's targetUpdateMode to NEVER_UPDATE when this radio becomes selected.
 */
package t3.utils.export.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

import t3.utils.export.TargetUpdateMode;

/**
 * The "Never update target path" radio.
 */
class NeverUpdateListener extends SelectionAdapter {
    final ExportSettingsDialog dialog;

    NeverUpdateListener(ExportSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Deselecting a radio fires this event too, so only the button that is now selected sets
        // the mode.
        if (((Button) e.widget).getSelection()) {
            dialog.targetUpdateMode = TargetUpdateMode.NEVER_UPDATE;
        }
    }
}
