/*
 * Listener for an Excel workbook format radio that switches the unit to this radio's format and
 * reports the change.
 */
package t3.utils.export.formatui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

import t3.utils.export.formatoptions.ExcelOptions.ExcelFormat;

/**
 * An Excel format radio: the unit takes the format and its file the extension.
 */
class ExcelFormatListener extends SelectionAdapter {
    final ExcelOptionsPanel panel;
    private final ExcelFormat format;

    ExcelFormatListener(ExcelOptionsPanel panel, ExcelFormat format) {
        this.panel = panel;
        this.format = format;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Both the radio losing and the radio gaining the selection fire this, so one switch runs
        // the callback twice but changes the format only once.
        if (((Button) e.widget).getSelection()) {
            panel.changeFormat(format);
        }
        panel.changeCallback.run();
    }
}
