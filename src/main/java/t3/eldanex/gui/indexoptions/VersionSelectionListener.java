package t3.eldanex.gui.indexoptions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Writes the chosen 2dsphere version back with the other geo options.
 */
class VersionSelectionListener extends SelectionAdapter {
    final GeoOptionsPage owner;
    VersionSelectionListener(GeoOptionsPage page) {
        this.owner = page;
    }
    @Override
    public void widgetSelected(SelectionEvent e) {
        // Writes all the geo options back, not only the version, so the model matches the page.
        owner.applyToModel();
    }
}
