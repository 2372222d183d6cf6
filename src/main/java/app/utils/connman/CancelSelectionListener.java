package app.utils.connman;

import java.util.function.Consumer;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * A Cancel set on a progress panel: it hands the panel to the cancel action, then ends the panel.
 */
class CancelSelectionListener extends SelectionAdapter {
    final ProgressPanel owner;
    final Consumer<ProgressReporter> action;

    CancelSelectionListener(ProgressPanel panel, Consumer<ProgressReporter> action) {
        owner = panel;
        this.action = action;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The action runs before finish, so it still sees the running panel. If the action throws,
        // finish is skipped.
        action.accept(owner);
        owner.finish();
    }
}
