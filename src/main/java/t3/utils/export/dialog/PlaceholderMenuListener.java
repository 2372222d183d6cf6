package t3.utils.export.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A placeholder menu item: appends its placeholder to the file name, caret after it.
 */
class PlaceholderMenuListener extends SelectionAdapter {
    final ExportSettingsDialog dialog;
    private final String placeholder;

    PlaceholderMenuListener(ExportSettingsDialog dialog, String placeholder) {
        this.dialog = dialog;
        this.placeholder = placeholder;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // append adds at the end wherever the caret is and fires the modify listener, so the name
        // is revalidated; the caret is then moved after it.
        dialog.fileNameText.append(placeholder);
        dialog.moveCursorToEnd();
    }
}
