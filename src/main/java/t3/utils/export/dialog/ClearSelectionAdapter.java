package t3.utils.export.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearSelectionAdapter extends SelectionAdapter {

    final ExportPanel parent;

    ClearSelectionAdapter(ExportPanel parent) {
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Clears the selection of the panel's owner rather than of the panel itself.
        parent.owner.clearSelection();
    }
}
