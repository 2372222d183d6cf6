/*
 * Toolbar handler that passes the panel's undo history and mapping tree to MappingTreeBindings.add
 * with child set, so the named field goes under the selected node, the root included.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toolbar action: adds a field inside the selected one.
 */
class AddChildListener extends SelectionAdapter {
    final MaskingConfigPanel owner;

    AddChildListener(MaskingConfigPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        MappingTreeBindings.add(owner.history, owner.mappingTree, true);
    }
}
