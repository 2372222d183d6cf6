package t3.utils.gui.e;

/**
 * A page whose button runs an action of its parent.
 */
interface ParentPage {
	/**
	 * Run by the page's button; the parent decides what it does.
	 */
	void handleParentAction();
}
