/*
 * Listener for the text alignment combo that writes the matching alignment into the unit's Excel
 * options and then reports the change.
 */
package t3.utils.export.formatui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

import t3.utils.export.formatoptions.ExcelOptions.AlignmentStrategy;

/**
 * The "Text alignment" combo.
 */
class AlignmentListener extends SelectionAdapter {
    final ExcelOptionsPanel panel;
    private final Combo combo;

    AlignmentListener(ExcelOptionsPanel panel, Combo combo) {
        this.panel = panel;
        this.combo = combo;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Matches on the display text, so "Center" selects CENTER; if no text matches, the setting
        // is left as it was, but the callback still runs.
        for (AlignmentStrategy alignment : AlignmentStrategy.values()) {
            if (alignment.toString().equals(combo.getText())) {
                panel.config.getExcelOptions().setAlignmentStrategy(alignment);
            }
        }
        panel.changeCallback.run();
    }
}
