package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The progress panel's default Cancel: it ends the panel.
 */
class DefaultCancelListener extends SelectionAdapter {
    final ProgressPanel owner;

    DefaultCancelListener(ProgressPanel panel) {
        owner = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Cancel only finishes the panel; finish() is its whole effect.
        owner.finish();
    }
}
