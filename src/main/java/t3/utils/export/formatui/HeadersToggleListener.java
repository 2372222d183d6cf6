/*
 * Listener for the include headers check box that stores the choice and enables the bold and
 * italic boxes only while headers are written.
 */
package t3.utils.export.formatui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * The "Include column headers" check box; the header font options follow it.
 */
class HeadersToggleListener extends SelectionAdapter {
    final ExcelOptionsPanel panel;
    private final Button headers;
    private final Button bold;
    private final Button italic;

    HeadersToggleListener(ExcelOptionsPanel panel, Button headers, Button bold, Button italic) {
        this.panel = panel;
        this.headers = headers;
        this.bold = bold;
        this.italic = italic;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The stored flag and the enabled state of both font boxes come from the same selection,
        // so the font cannot be edited while headers are off.
        panel.config.getExcelOptions().setIncludeHeaders(headers.getSelection());
        bold.setEnabled(headers.getSelection());
        italic.setEnabled(headers.getSelection());
        panel.changeCallback.run();
    }
}
