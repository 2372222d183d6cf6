/*
 * Listener for the auto-size columns check box that copies its state into the unit's Excel options
 * and reports the change.
 */
package t3.utils.export.formatui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * The "Auto-size columns" check box.
 */
class AutoSizeListener extends SelectionAdapter {
    final ExcelOptionsPanel panel;
    private final Button button;

    AutoSizeListener(ExcelOptionsPanel panel, Button button) {
        this.panel = panel;
        this.button = button;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Reads the button's state rather than the event, so the stored value always matches the
        // check box.
        panel.config.getExcelOptions().setAutoSizeColumns(button.getSelection());
        panel.changeCallback.run();
    }
}
