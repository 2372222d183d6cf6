package eldanex.gui;

import java.util.List;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Switches the items of a menu on and off as a whole.
 */
final class MenuItemUtils {

	private MenuItemUtils() {
	}

	/**
	 * Enables or disables every item of the menu; the given items are enabled either way.
	 */
	static void setItems(Menu menu, boolean enabled, MenuItem[] kept) {
		// List.of throws NullPointerException for a null array or element. Pass an empty array to
		// keep none.
		List<MenuItem> keptItems = List.of(kept);
		for (MenuItem item : menu.getItems()) {
			item.setEnabled(enabled || keptItems.contains(item));
		}
	}

	/**
	 * Enables the given items again, leaving the others as they are.
	 */
	static void restoreItems(Menu menu, MenuItem[] items) {
		for (MenuItem item : items) {
			// Items that belong to other menus are skipped.
			if (item.getParent() == menu) {
				item.setEnabled(true);
			}
		}
	}
}
