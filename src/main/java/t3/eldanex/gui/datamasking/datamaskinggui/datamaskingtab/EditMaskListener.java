/*
 * Toolbar handler that hands the panel's history and tree to MappingTreeBindings.editSelected,
 * which opens the mask dialog for the selection and records an accepted edit as one undoable
 * change.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toolbar action: edits the selected field's mask.
 */
class EditMaskListener extends SelectionAdapter {
    final MaskingConfigPanel owner;

    EditMaskListener(MaskingConfigPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        MappingTreeBindings.editSelected(owner.history, owner.mappingTree);
    }
}
