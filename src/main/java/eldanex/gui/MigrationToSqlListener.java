/*
 * On a toolbar click, closes open toolbar menus, logs the click under the SQL migration tool's id,
 * then opens the SQL migration page through MainToolbar's static app window.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.tasks.model.AppPage;
import t3.utils.ToolId;
import t3.utils.usage.UsageLogger;

class MigrationToSqlListener extends SelectionAdapter {
	final ToolbarOwner owner;
	
	MigrationToSqlListener(ToolbarOwner toolbarOwner) {
		owner = toolbarOwner;
	}
	
	
	public void widgetSelected(SelectionEvent e) {
		MainToolbar.dismissMenus();
		UsageLogger.INSTANCE.logClickOnToolbarIcon(ToolId.MONGOTOSQL.getId());
		MainToolbar.appWindow.openPage(AppPage.MIGRATION_TO_SQL);
	}

}
