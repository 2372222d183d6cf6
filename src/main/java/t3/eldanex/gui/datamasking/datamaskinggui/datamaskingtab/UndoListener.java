package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toolbar action: undoes the last change of the mapping.
 */
class UndoListener extends SelectionAdapter {
    final MaskingConfigPanel owner;

    UndoListener(MaskingConfigPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // The panel's history does the undo; this listener keeps no state of its own.
        owner.history.undo();
    }
}
