package t3.utils.export.formatui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OptionSelectionListener extends SelectionAdapter {
    final JsonOptionsPanel dialog;

    OptionSelectionListener(JsonOptionsPanel dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The checkbox state is copied into the model first, so updateControls and onChange see
        // the new value.
        dialog.model.getOptions().canonical = dialog.canonicalButton.getSelection();
        dialog.updateControls();
        dialog.onChange.run();
    }
}
