/*
 * Toolbar handler that calls MappingTreeBindings.add with child false, so the new field goes right
 * after the selected one; with nothing or the root selected, nothing happens.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toolbar action: adds a field beside the selected one.
 */
class AddSiblingListener extends SelectionAdapter {
    final MaskingConfigPanel owner;

    AddSiblingListener(MaskingConfigPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        MappingTreeBindings.add(owner.history, owner.mappingTree, false);
    }
}
