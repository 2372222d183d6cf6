package t3.utils.querybar;

/**
 * Told when the history view's selection changes.
 */
interface SelectionObserver {
	/**
	 * Runs after the selected entry, if any, has been loaded into the query bar.
	 */
	void updateVisibility();
}
