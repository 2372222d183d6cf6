/*
 * Sets the index menu's items each time it opens, from the current controller's index menu state.
 * Each action needs the collection view to be active and the controller editable, plus its own
 * flag from the state. The copy and drop labels switch to the plural when several indexes are
 * selected. Drop gets its key binding while the menu is shown and loses its accelerator when the
 * menu hides.
 */
package eldanex.gui;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;

import t3.utils.keys.KeyBinder;
import t3.utils.keys.MenuCommandId;
import t3.utils.gui.CustomMenuItem;
import t3.utils.table.LayoutUtils;

class IndexMenuAdapter extends MenuAdapter {
	final CustomMenuItem createIndexItem;
	final CustomMenuItem modifyIndexItem;

	final CustomMenuItem copyIndexItem;
	final CustomMenuItem dropIndexItem;
	
	final CustomMenuItem hideIndexItem;
	final CustomMenuItem unhideIndexItem;
	final CollectionView view;
	
	IndexMenuAdapter(
		CollectionView				view,
		CustomMenuItem				createIndexItem,
		CustomMenuItem				modifyIndexItem,
		CustomMenuItem				copyIndexItem,
		CustomMenuItem				dropIndexItem,
		CustomMenuItem				hideIndexItem,
		CustomMenuItem				unhideIndexItem
	) {
		this.view = view;
		this.createIndexItem = createIndexItem;
		this.modifyIndexItem = modifyIndexItem;
		this.copyIndexItem = copyIndexItem;
		this.dropIndexItem = dropIndexItem;
		this.hideIndexItem = hideIndexItem;
		this.unhideIndexItem = unhideIndexItem;
	}

	public void menuShown(MenuEvent e) {
		DataManagerController controller  = view.appWindow.currentController();
		IndexMenuState state = controller.indexMenuState();

		// Shared gate for every item below: with an inactive view or a read-only controller, all
		// of them are disabled.
		boolean collectionTabActive = view.isActive() && controller.isEditable();

		createIndexItem.setEnabled(collectionTabActive && state.canEditIndexes);
		modifyIndexItem.setEnabled(collectionTabActive && state.canModifyIndex);

		// Copy sets its text and enabled state through LayoutUtils, while the other items set them
		// directly; the & before y marks the mnemonic letter.
		LayoutUtils.setText(copyIndexItem, "Cop&y " + (state.multipleSelected ? "Indexes" : "Index"));
		LayoutUtils.setEnabled(copyIndexItem, collectionTabActive && state.canCopyIndex);

		// For example, two selected indexes give "Drop Indexes" and leave hide and unhide
		// disabled.
		dropIndexItem.setText("Drop " + (state.multipleSelected ? "Indexes" : "Index"));
    	dropIndexItem.setEnabled(collectionTabActive && state.canDropIndex);
    	KeyBinder.bind(dropIndexItem, MenuCommandId.MAIN_MENU_INDEX_DROP);

		hideIndexItem.setText("Hide Index");
		// Hide and unhide apply to a single index other than _id_, as drop does, and exactly one of
		// them can be enabled, depending on whether that index is visible.
		hideIndexItem.setEnabled(collectionTabActive && !state.multipleSelected && state.canDropIndex && state.indexVisible);
		unhideIndexItem.setText("Unhide Index");
		unhideIndexItem.setEnabled(collectionTabActive && !state.multipleSelected && state.canDropIndex && !state.indexVisible);

	}
	@Override
	public void menuHidden(MenuEvent e) {
		// Clear the accelerator bound in menuShown.
		dropIndexItem.setAccelerator(0);
	}
}
