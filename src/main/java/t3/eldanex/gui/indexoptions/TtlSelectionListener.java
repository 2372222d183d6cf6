package t3.eldanex.gui.indexoptions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Turns TTL on or off: the expire field is editable only while TTL is checked, and the options
 * take the field's seconds, or none when unchecked.
 */
class TtlSelectionListener extends SelectionAdapter {
    final IndexOptionsPage owner;
    TtlSelectionListener(IndexOptionsPage page) {
        this.owner = page;
    }
    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.expireAfterText.setEnabled(owner.ttlCheckbox.getSelection());
        // Set before fireChanged, so listeners see the new expiry. Per the class comment, there is
        // none while TTL is unchecked.
        owner.indexOptions.setExpireAfterSeconds(owner.getExpireAfterSeconds());
        owner.fireChanged();
    }
}
