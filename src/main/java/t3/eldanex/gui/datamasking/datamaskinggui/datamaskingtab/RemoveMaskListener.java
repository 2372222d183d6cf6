/*
 * Toolbar handler that gives the panel's undo history and mapping tree to
 * MappingTreeBindings.removeSelected, which reads the selection from the tree.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toolbar action: removes the selected field from the mapping.
 */
class RemoveMaskListener extends SelectionAdapter {
    final MaskingConfigPanel owner;

    RemoveMaskListener(MaskingConfigPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        MappingTreeBindings.removeSelected(owner.history, owner.mappingTree);
    }
}
