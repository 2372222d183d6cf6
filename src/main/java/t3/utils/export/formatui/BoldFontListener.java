/*
 * Listener for the header Bold check box that sends both font check boxes to the panel and then
 * reports the change.
 */
package t3.utils.export.formatui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * The headers' "Bold" check box; the font takes both check boxes.
 */
class BoldFontListener extends SelectionAdapter {
    final ExcelOptionsPanel panel;
    private final Button bold;
    private final Button italic;

    BoldFontListener(ExcelOptionsPanel panel, Button bold, Button italic) {
        this.panel = panel;
        this.bold = bold;
        this.italic = italic;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Both states go to the panel together, so it can derive the header font from the pair and
        // not from this box alone.
        panel.setHeadersFont(bold.getSelection(), italic.getSelection());
        panel.changeCallback.run();
    }
}
