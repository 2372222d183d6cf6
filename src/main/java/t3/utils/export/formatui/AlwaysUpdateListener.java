/*
 * When its widget is selected, this listener sets the owning TargetUpdateDialog's mode to
 * ALWAYS_UPDATE and sets its alwaysUpdate flag. It writes both fields directly.
 */
package t3.utils.export.formatui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.export.TargetUpdateMode;

class AlwaysUpdateListener extends SelectionAdapter {
    AlwaysUpdateListener(TargetUpdateDialog owner){
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.updateMode = TargetUpdateMode.ALWAYS_UPDATE;
        owner.alwaysUpdate = true;
    }

    private final TargetUpdateDialog owner;
}
