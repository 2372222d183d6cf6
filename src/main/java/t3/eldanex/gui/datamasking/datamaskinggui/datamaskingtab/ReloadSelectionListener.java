/*
 * Handles a button selection by passing the shared ReloadCommand instance to the UndoHistory it
 * holds, so the reload runs as a history command, the same way the clear action does.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.commands.ReloadCommand;

class ReloadSelectionListener extends SelectionAdapter {

    final UndoHistory history;

    ReloadSelectionListener(UndoHistory history) {
        this.history = history;
    }


    @Override
    public void widgetSelected(SelectionEvent event) {
        history.execute(ReloadCommand.INSTANCE);
    }
}
