/*
 * Handles a click on the bundled-tool radio button by disabling the custom path field and its
 * browse toolbar in the owning selector.
 */
package t3.utils.connman.mongotools;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class BundledToolListener extends SelectionAdapter {
    final ToolSelector owner;

    BundledToolListener(ToolSelector owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.setPathEnabled(false);
    }
}
