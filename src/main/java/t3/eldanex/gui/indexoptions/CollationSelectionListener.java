/*
 * Opens the owning collation section's picker whenever the attached widget reports a selection.
 */
package t3.eldanex.gui.indexoptions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CollationSelectionListener extends SelectionAdapter {
    final CollationSection owner;
    CollationSelectionListener(CollationSection section) {
        this.owner = section;
    }
    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.collationPicker.openPicker();
    }
}
