package eldanex.gui;

/**
 * The main window's view of collections: the connection tree, whose selected collection opens,
 * and the collection tabs.
 */
class CollectionView {
	final ActivationPanel appWindow;
	final ConnectionTree selection;

	CollectionView(ActivationPanel window, ConnectionTree tree) {
		appWindow = window;
		selection = tree;
	}

	/**
	 * Whether the current tab shows a collection.
	 */
	boolean isActive() {
		return appWindow.getView(appWindow.activeViewId(), CollectionTab.class) != null;
	}
}
