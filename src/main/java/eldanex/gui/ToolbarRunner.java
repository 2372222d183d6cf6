package eldanex.gui;

/**
 * The action of a toolbar item.
 */
interface ToolbarRunner {
	/**
	 * Runs the item's action; it takes no arguments and returns nothing.
	 */
	void runAction();
}
