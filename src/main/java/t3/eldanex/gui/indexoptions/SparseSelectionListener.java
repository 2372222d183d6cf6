package t3.eldanex.gui.indexoptions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * Copies the Sparse checkbox state into the options, notifies unless the page is still being
 * built, and lays the page out again.
 */
class SparseSelectionListener extends SelectionAdapter {
    final IndexOptionsPage owner;
    final Composite parent;
    SparseSelectionListener(IndexOptionsPage page, Composite parent) {
        this.owner = page;
        this.parent = parent;
    }
    @Override
    public void widgetSelected(SelectionEvent e) {
        // Copied before fireChanged, so listeners see the new sparse flag.
        owner.indexOptions.setSparse(owner.sparseCheckbox.getSelection());
        owner.fireChanged();
        // Laid out again after the change, so the page's controls take their new positions.
        parent.layout();
    }
}
