/*
 * Toolbar handler that passes the panel's undo history, the first selected mapping node and offset
 * -1 to MappingTreeBindings.move.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toolbar action: moves the selected field up among its siblings.
 */
class MoveUpListener extends SelectionAdapter {
    final MaskingConfigPanel owner;

    MoveUpListener(MaskingConfigPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // When nothing is selected, getSelected returns null and that null is passed on.
        MappingTreeBindings.move(owner.history, owner.mappingTree.getSelected(), -1);
    }
}
