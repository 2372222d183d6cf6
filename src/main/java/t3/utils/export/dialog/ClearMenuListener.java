package t3.utils.export.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The placeholder menu's "Clear all": empties the file name.
 */
class ClearMenuListener extends SelectionAdapter {
    final ExportSettingsDialog dialog;

    ClearMenuListener(ExportSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // setText fires the file name's modify listener, so the stored name and the button states
        // follow the cleared text.
        dialog.fileNameText.setText("");
    }
}
