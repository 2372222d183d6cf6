/*
 * When its widget is selected, this listener sets the owning TargetUpdateDialog's mode to
 * ASK_NEXT_TIME and clears its alwaysUpdate flag, writing both dialog fields directly.
 */
package t3.utils.export.formatui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.export.TargetUpdateMode;

class AskLaterListener extends SelectionAdapter {
    final TargetUpdateDialog owner;
    AskLaterListener(TargetUpdateDialog owner){
        this.owner = owner;
    }
    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.updateMode = TargetUpdateMode.ASK_NEXT_TIME;
        owner.alwaysUpdate = false;
    }
}
