/*
 * When the Unique checkbox is toggled, copies its state into the page's index options and then
 * asks the page to notify the model.
 */
package t3.eldanex.gui.indexoptions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class UniqueSelectionListener extends SelectionAdapter {

    final IndexOptionsPage owner;
    UniqueSelectionListener(IndexOptionsPage page) {
        this.owner = page;
    }
    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.indexOptions.setUnique(owner.uniqueCheckbox.getSelection());
        owner.fireChanged();
    }

}
