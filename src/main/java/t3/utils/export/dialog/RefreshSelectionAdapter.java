/*
 * On each widget selection, tells the owner to refresh its selection first and then refreshes the
 * whole view.
 */
package t3.utils.export.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshSelectionAdapter extends SelectionAdapter {

    final RefreshableView owner;

    RefreshSelectionAdapter(RefreshableView owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.refreshSelection();
        owner.refresh();
    }
}
