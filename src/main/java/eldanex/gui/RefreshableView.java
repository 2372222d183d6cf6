package eldanex.gui;

/**
 * A view that shows while it is refreshing.
 */
interface RefreshableView {
	/**
	 * Called with true as a refresh starts. DataManagerController then disables Refresh.
	 */
	void setRefreshing(boolean refreshing);
}
