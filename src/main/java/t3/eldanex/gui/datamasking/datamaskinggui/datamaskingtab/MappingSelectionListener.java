/*
 * Keeps the mapping toolbar and mask-type combo in step with the tree's selection: edit and
 * add-child need any selected node, while remove, add-sibling and the moves need a field other
 * than the root.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Enables the mapping toolbar for the selected field, and shows its mask type in the combo (the
 * root's when none is selected).
 */
class MappingSelectionListener implements ISelectionChangedListener {
    final MaskingConfigPanel owner;

    MappingSelectionListener(MaskingConfigPanel owner) {
        this.owner = owner;
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event) {
        MaskingNode node = owner.mappingTree.getSelected();
        boolean field = node != null && !node.isRoot();
        owner.editItem.setEnabled(node != null);
        owner.addChildItem.setEnabled(node != null);
        owner.removeItem.setEnabled(field);
        owner.addSiblingItem.setEnabled(field);
        // Move up needs a field that is not first among its siblings, and move down one that is
        // not last; of three siblings, the middle one at index 1 enables both.
        owner.moveUpItem.setEnabled(field && node.getParent().getChildren().indexOf(node) > 0);
        owner.moveDownItem.setEnabled(field && node.getParent().getChildren().indexOf(node) < node.getParent().getChildren().size() - 1);
        owner.maskTypeCombo.select((node == null ? owner.model.getRootMapping() : node).getMaskType().getIndex());
    }
}
