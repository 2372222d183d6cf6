/*
 * Handles a click on the custom path radio button by enabling the owning selector's path field and
 * browse toolbar for editing.
 */
package t3.utils.connman.mongotools;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CustomPathListener extends SelectionAdapter {
    final ToolSelector owner;

    CustomPathListener(ToolSelector owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.setPathEnabled(true);
    }
}
