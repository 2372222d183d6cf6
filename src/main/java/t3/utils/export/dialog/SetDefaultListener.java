package t3.utils.export.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.ad.AppSettings;

/**
 * "Set as default": saves the dialog's values as the defaults of new export units.
 */
class SetDefaultListener extends SelectionAdapter {
    final ExportSettingsDialog dialog;

    SetDefaultListener(ExportSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Runs before the node is saved, so the save writes the dialog's current values.
        dialog.saveSettings();
        AppSettings.getInstance().node("ExportTab").save();
    }
}
