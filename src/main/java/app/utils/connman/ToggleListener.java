/*
 * Turns the owner's link handler on or off to match the toggle button's new selection, then has
 * the owner refresh its state.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleListener extends SelectionAdapter {
    final LinkOwner owner;

    ToggleListener(LinkOwner owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (owner.toggleButton.getSelection()) {
            owner.linkHandler.enable();

        } else {
            owner.linkHandler.disable();
        }

        owner.refreshState();
    }
}
