package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toolbar action: redoes the last undone change of the mapping.
 */
class RedoListener extends SelectionAdapter {
    final MaskingConfigPanel owner;

    RedoListener(MaskingConfigPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // Does nothing when there is nothing to redo.
        owner.history.redo();
    }
}
