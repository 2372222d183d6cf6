package eldanex.gui;

/**
 * The main window's view of collections: the connection tree, whose selected collection opens,
 * and the collection tabs.
 */
class CollectionView {
	final ActivationPanel appWindow;
	final ConnectionTree tree;

	CollectionView(ActivationPanel window, ConnectionTree tree) {
		appWindow = window;
		this.tree = tree;
	}

	/**
	 * Whether the current tab shows a collection.
	 */
	boolean isActive() {
		// Returns true only when the active view has a CollectionTab.
		return appWindow.getView(appWindow.activeViewId(), CollectionTab.class) != null;
	}
}
