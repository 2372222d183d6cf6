package t3.utils.export.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearSelectionAdapter extends SelectionAdapter {

    final ExportPanel panel;

    ClearSelectionAdapter(ExportPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Clears the selection of the panel's unit list rather than of the panel itself.
        panel.unitList.clearSelection();
    }
}
