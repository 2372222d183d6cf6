/*
 * On selection, and only for an editable model, enables the page's save button exactly when the
 * page reports a selected entry.
 */
package t3.eldanex.gui.indexoptions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReadOnlyToggleListener extends SelectionAdapter {
    final IndexModel model;
    final IndexesPage owner;
    ReadOnlyToggleListener(IndexesPage page, IndexModel model) {
        this.owner = page;
        this.model = model;
    }
    @Override
    public void widgetSelected(SelectionEvent e) {
        if (!model.isReadOnly()) {
            owner.saveButton.setEnabled(null!=owner.getSelected());
        }
    }
}
