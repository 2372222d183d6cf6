/*
 * When the canonical checkbox changes, copies its state into the panel model's options, then
 * refreshes the panel's controls and runs its change callback, in that order.
 */
package t3.utils.export.formatui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CanonicalJsonListener extends SelectionAdapter {
    final JsonOptionsPanel panel;

    CanonicalJsonListener(JsonOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.model.getOptions().canonical = panel.canonicalButton.getSelection();
        panel.updateControls();
        panel.onChange.run();
    }
}
