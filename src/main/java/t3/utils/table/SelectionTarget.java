package t3.utils.table;

/**
 * Receives the selections that a {@link SelectionHandler} forwards.
 */
interface SelectionTarget {
	/**
	 * Takes no arguments: nothing of the selection event is passed on.
	 */
	void handleSelection();
}
