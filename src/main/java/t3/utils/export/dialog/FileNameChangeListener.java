package t3.utils.export.dialog;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Takes each edit of the file name; only a valid name lets the defaults be set.
 */
class FileNameChangeListener implements ModifyListener {
    final ExportSettingsDialog dialog;

    FileNameChangeListener(ExportSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        // Programmatic setText and append fire this as well, so the menu actions pass the same
        // check; validity is recomputed before the buttons are updated.
        dialog.defaultFileName = dialog.fileNameText.getText();
        dialog.canSetDefault = dialog.isValidFileName(dialog.defaultFileName);
        dialog.updateButtonStates();
    }
}
