package eldanex.gui;

import org.eclipse.swt.widgets.Menu;

/**
 * Something that adds its item to a menu.
 */
interface MenuContributor {
	/**
	 * Implementations create their item under the given menu.
	 */
	void addTo(Menu menu);
}
