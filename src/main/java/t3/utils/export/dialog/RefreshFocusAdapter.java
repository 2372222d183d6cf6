/*
 * Refreshes the owning RefreshableView each time the control it listens to gains focus.
 */
package t3.utils.export.dialog;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class RefreshFocusAdapter extends FocusAdapter {

    final RefreshableView owner;

    RefreshFocusAdapter(RefreshableView owner) {
        this.owner = owner;
    }

    @Override
    public void focusGained(FocusEvent e) {
        owner.refresh();
    }
}
