/*
 * Opens an information popup from the info toolbar item. ToolSelector adds that item only when no
 * bundled tool is available, and the popup explains that the bundled option needs an application
 * build that ships the mongo tools.
 */
package t3.utils.connman.mongotools;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

import t3.utils.AppInfo;
import t3.utils.gui.MessageShells;

class InfoButtonListener extends SelectionAdapter {

    final Composite parentComposite;
    final ToolBar toolBar;
    final ToolSelector owner;

    InfoButtonListener(ToolSelector owner, Composite parentComposite, ToolBar toolBar) {
        this.owner = owner;
        this.parentComposite = parentComposite;
        this.toolBar = toolBar;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The popup is parented to the panel's shell, and the toolbar that holds the info item is
        // passed along with the fixed 200, 200 arguments.
        Shell shell = MessageShells.createInfoShell(
                parentComposite.getShell(),
                "This option is only available in versions of " + AppInfo.getName() + " with bundled mongo tools.",
                200, 200, toolBar
        );

        // The shell returned by the factory is shown and focused only here.
        shell.setVisible(true);
        shell.setFocus();
    }
}
