package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Mask type combo: gives the selected field (the root when none is) the chosen mask type.
 */
class MaskTypeSelectionListener extends SelectionAdapter {
    final MaskingConfigPanel owner;

    MaskTypeSelectionListener(MaskingConfigPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // With no selection, the change applies to the root.
        MaskingNode node = owner.mappingTree.getSelected() == null ? owner.model.getRootMapping() : owner.mappingTree.getSelected();
        MaskType type = MaskType.values()[owner.maskTypeCombo.getSelectionIndex()];
        // Re-choosing the current type runs no command at all.
        if (node.getMaskType() != type) {
            MappingTreeBindings.setMaskType(owner.history, node, type);
        }
    }
}
