/*
 * Selection listener for the context menu's Edit entry. It reaches the UnitsEditorView through the
 * ContextMenuListener's own owner field and asks that view to edit the selected units.
 */
package t3.eldanex.gui.intellishell;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditSelectedUnitsListener extends SelectionAdapter {
    final ContextMenuListener owner;

    EditSelectedUnitsListener(ContextMenuListener parent) {
        this.owner = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        owner.owner.editSelectedUnits();
    }
}
