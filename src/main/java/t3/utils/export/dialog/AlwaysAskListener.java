package t3.utils.export.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

import t3.utils.export.TargetUpdateMode;

/**
 * The "Always ask" radio: the user is asked whether a target path follows a source change.
 */
class AlwaysAskListener extends SelectionAdapter {
    final ExportSettingsDialog dialog;

    AlwaysAskListener(ExportSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // SWT also sends a radio's selection event to the button being deselected, so only the
        // newly selected radio sets the mode.
        if (((Button) e.widget).getSelection()) {
            dialog.targetUpdateMode = TargetUpdateMode.ASK_NEXT_TIME;
        }
    }
}
