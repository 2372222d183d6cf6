package eldanex.gui;

import java.util.List;
import java.util.Timer;

import org.bson.Document;

import app.utils.connman.ConnectionHandle;
import app.utils.connman.ConnectionRefreshListener;
import t3.utils.table.LayoutUtils;
import t3.utils.tree.DbRef;

/**
 * Keeps the main window's connection tree in step with the servers: refreshing, a database after
 * a copy, connections that were reopened; and tells the menus what the current view allows.
 */
class DataManagerController implements RefreshableView, ConnectionRefreshListener {
	/** How long Refresh stays off after a refresh, so repeated clicks do not pile up. */
	private static final long REFRESH_PAUSE_MILLIS = 500;

	final ActivationPanel appWindow;
	private final ConnectionTree tree;
	/**
	 * A daemon thread, so a pending task does not keep the JVM running at exit.
	 */
	private final Timer timer = new Timer("refresh", true);

	DataManagerController(ActivationPanel window, ConnectionTree connectionTree) {
		appWindow = window;
		tree = connectionTree;
	}

	/**
	 * Reads the databases and collections of the tree again.
	 */
	void reloadCollections() {
		setRefreshing(true);
		tree.refreshItems();
		// The task runs on the timer thread after REFRESH_PAUSE_MILLIS (500 ms).
		timer.schedule(new ReloadTask(this), REFRESH_PAUSE_MILLIS);
	}

	@Override
	public void setRefreshing(boolean refreshing) {
		// Goes through the display, so it can be called from the timer thread. true disables
		// Refresh.
		LayoutUtils.runOnDisplay(() -> appWindow.setRefreshEnabled(!refreshing));
	}

	/**
	 * Reads the collections of the database again.
	 */
	void refreshDatabase(DbRef db) {
		// Reads again only this database's subtree.
		tree.getViewer().refresh(db);
	}

	@Override
	public void connectionRefreshed(ConnectionHandle oldConnection, ConnectionHandle newConnection) {
		// Both handles are ignored and the whole tree reads again on the display thread.
		LayoutUtils.runOnDisplay(tree::refreshItems);
	}

	/**
	 * A collection tab allows its indexes to be made; selected indexes come with the index view.
	 */
	IndexMenuState indexMenuState() {
		CollectionTab tab = (CollectionTab) appWindow.getView(appWindow.activeViewId(), CollectionTab.class);
		List<Document> selected = tab == null ? List.of() : tab.indexes.getSelected();
		// Each flag is derived from the selection. Modify needs exactly one index. Copy needs any.
		// Drop needs at least one, none of them "_id_". Multiple needs more than one. Visible is
		// false only for a single selected index whose hidden is TRUE. For example, two selected
		// indexes give modify false and visible true.
		return new IndexMenuState(tab != null, selected.size() == 1, !selected.isEmpty(),
				!selected.isEmpty() && selected.stream().noneMatch(index -> "_id_".equals(index.get("name"))), selected.size() > 1,
				selected.size() != 1 || !Boolean.TRUE.equals(selected.get(0).get("hidden")));
	}

	/**
	 * Whether the current tab is a collection tab, whose documents the Edit menu and whose indexes
	 * the Index menu act on.
	 */
	boolean isEditable() {
		return appWindow.getView(appWindow.activeViewId(), CollectionTab.class) != null;
	}
}
