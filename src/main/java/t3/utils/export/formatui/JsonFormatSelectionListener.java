package t3.utils.export.formatui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.export.JsonStyle;

class JsonFormatSelectionListener extends SelectionAdapter {
    final JsonOptionsPanel panel;

    JsonFormatSelectionListener(JsonOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The style follows the mongoexport button, whichever button fired. The array button
        // is then set to the opposite of the mongoexport button.
        panel.jsonOptions.setStyle(panel.mongoexportButton.getSelection() ? JsonStyle.JSON_MONGOEXPORT : JsonStyle.JSON_SIMPLE_MULTILINE);
        panel.arrayButton.setSelection(!panel.mongoexportButton
                .getSelection());

        // Controls are updated before onChange so that listeners see a consistent panel.
        panel.updateControls();
        panel.onChange.run();
    }
}
