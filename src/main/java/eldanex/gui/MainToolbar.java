/*
 * Builds the main window's toolbar and wires each item to a listener. The stored-connections item
 * builds a fresh pop-up menu on each selection. Every pop-up shown is tracked in a static list
 * shared by all toolbars, so dismissMenus can close them from anywhere.
 */
package eldanex.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.utils.connman.ConnectionManager;
import app.utils.connman.ConnectionSource;

/**
 * The main window's toolbar: Connect, a drop-down of the stored connections, Refresh, Open and
 * SQL Migration.
 */
class MainToolbar implements ToolbarOwner {
	/**
	 * Static and replaced by each constructor, so it holds the window of the last toolbar built.
	 */
	static ActivationPanel appWindow;
	private static final List<Menu> openMenus = new ArrayList<>();

	final ToolBar toolBar;
	final ToolItem refreshItem;

	MainToolbar(ActivationPanel window, Composite parent, DataManagerController controller, CollectionView view) {
		appWindow = window;
		toolBar = new ToolBar(parent, SWT.FLAT | SWT.RIGHT);

		ToolItem connectItem = new ToolItem(toolBar, SWT.PUSH);
		connectItem.setText("Connect");
		connectItem.setToolTipText("Open the connection manager");
		connectItem.addSelectionListener(new RunActionListener(window::openConnectionManager));
		ToolItem connectionsItem = new ToolItem(toolBar, SWT.DROP_DOWN);
		connectionsItem.setText("Connections");
		connectionsItem.setToolTipText("Open a stored connection");
		// Any selection of this drop-down item, arrow or body, opens the menu, since the event
		// detail is not checked.
		connectionsItem.addListener(SWT.Selection, e -> showConnectionsMenu(controller, connectionsItem));

		refreshItem = new ToolItem(toolBar, SWT.PUSH);
		refreshItem.setText("Refresh");
		refreshItem.addSelectionListener(new RefreshListener(controller));

		ToolItem openItem = new ToolItem(toolBar, SWT.PUSH);
		openItem.setText("Open");
		openItem.setToolTipText("Open the selected collection");
		openItem.addSelectionListener(new OpenSelectedListener(view));

		new ToolItem(toolBar, SWT.SEPARATOR);
		ToolItem migrationItem = new ToolItem(toolBar, SWT.PUSH);
		migrationItem.setText("SQL Migration");
		migrationItem.addSelectionListener(new MigrationToSqlListener(this));
	}

	/**
	 * The drop-down of the stored connections under the Connect item.
	 */
	private void showConnectionsMenu(DataManagerController controller, ToolItem item) {
		Menu menu = new Menu(toolBar.getShell(), SWT.POP_UP);
		for (Object source : ConnectionManager.getInstance().getSource()) {
			MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
			// Each entry is cast to ConnectionSource, so the manager's source must hold only
			// those.
			menuItem.setText(((ConnectionSource) source).getName());
			menuItem.addSelectionListener(new ConnectionSelectListener(controller, (ConnectionSource) source));
		}
		// Hiding the menu removes it from the list, so a closed menu does not stay tracked.
		menu.addListener(SWT.Hide, e -> openMenus.remove(menu));
		openMenus.add(menu);
		Rectangle bounds = item.getBounds();
		// Converts the item's bottom-left corner from toolbar to screen coordinates, so the menu
		// opens just below the item.
		Point location = toolBar.toDisplay(bounds.x, bounds.y + bounds.height);
		menu.setLocation(location);
		menu.setVisible(true);
	}

	/**
	 * Closes the drop-down menus of the toolbar that are open.
	 */
	static void dismissMenus() {
		// Iterates a copy, since hiding a menu fires its Hide listener, which removes it from
		// openMenus during the loop.
		for (Menu menu : new ArrayList<>(openMenus)) {
			if (!menu.isDisposed()) {
				menu.setVisible(false);
			}
		}
		openMenus.clear();
	}
}
