/*
 * Runs the shared ReloadCommand through the panel's UndoHistory. The history stores the earlier
 * model state only if the command changed it, then notifies its change listeners.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.commands.ReloadCommand;

/**
 * Toolbar action: maps the source's fields anew, without masks (undoable).
 */
class ResetConfigurationListener extends SelectionAdapter {
    final MaskingConfigPanel owner;

    ResetConfigurationListener(MaskingConfigPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.history.execute(ReloadCommand.INSTANCE);
    }
}
