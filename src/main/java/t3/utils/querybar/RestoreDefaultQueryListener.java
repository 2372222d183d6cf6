/*
 * Selection handler that restores the owning bar's default query and then shows an informational
 * notification. focusTarget is set first, so it is in place before the restore runs.
 */
package t3.utils.querybar;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.FocusTarget;
import t3.utils.gui.dialogs.notify.NotificationLevel;
import t3.utils.gui.dialogs.notify.Notifications;

class RestoreDefaultQueryListener extends SelectionAdapter{
	final QueryBarPanel owner;

	RestoreDefaultQueryListener(QueryBarPanel owner){
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.owner.focusTarget = FocusTarget.TOP_LEVEL_TAB;
		this.owner.restoreDefaultQuery();
		Notifications.INSTANCE.show(this.owner.getShell(), NotificationLevel.INFO, "The default query has been restored");
	}
}
