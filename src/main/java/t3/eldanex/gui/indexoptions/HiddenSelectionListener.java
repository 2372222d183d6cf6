/*
 * When the Hidden checkbox is toggled, copies its state into the page's index options and then
 * asks the page to notify the model.
 */
package t3.eldanex.gui.indexoptions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class HiddenSelectionListener extends SelectionAdapter {
    final IndexOptionsPage owner;
    HiddenSelectionListener(IndexOptionsPage page) {
        this.owner = page;
    }
    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.indexOptions.setHidden(owner.hiddenCheckbox.getSelection());
        owner.fireChanged();
    }
}
