/*
 * Handles a button selection by running the shared ClearCommand instance through the UndoHistory
 * it was given, so the clear runs as a history command and not directly.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.commands.ClearCommand;

class ClearSelectionListener extends SelectionAdapter {

    final UndoHistory history;

    ClearSelectionListener(UndoHistory history) {
        this.history = history;
    }


    @Override
    public void widgetSelected(SelectionEvent event) {
        history.execute(ClearCommand.INSTANCE);
    }
}
