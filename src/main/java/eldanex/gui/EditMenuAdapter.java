/*
 * Rebuilds the edit menu each time it opens, from the active view's documents state and editor.
 * When the current controller is not editable, only the placeholder is shown. Otherwise the items
 * are bound to their key commands and configured by the owner, and paste depends on the selection.
 * Hiding the menu restores the placeholder.
 */
package eldanex.gui;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.eldanex.gui.editor.EditorView;
import t3.utils.keys.KeyBinder;
import t3.utils.keys.MenuCommandId;
import t3.utils.docsview.DocumentSelection;
import t3.utils.docsview.DocumentsViewState;
import t3.utils.gui.CustomMenuItem;

class EditMenuAdapter extends MenuAdapter {
	final Menu menu;
	final CustomMenuItem placeholderItem;
	final EditMenuItems editMenuItems;
	final EditMenuContext owner;

	EditMenuAdapter(EditMenuContext context, Menu menu, CustomMenuItem placeholderItem, EditMenuItems editMenuItems) {
		owner = context;
		this.menu = menu;
		this.placeholderItem = placeholderItem;
		this.editMenuItems = editMenuItems;
	}

	public void menuShown(MenuEvent e) {
		// When the controller is not editable, the menu shows only the placeholder item and is not
		// filled in further.
		if (!owner.appWindow.currentController().isEditable()) {
			MenuItemUtils.setItems(menu, false, new MenuItem[] { placeholderItem });
			return;
		}

		MenuItemUtils.setItems(menu, true, new MenuItem[0]);

		DocumentsViewState state = owner.appWindow.getDocumentsViewState(owner.activeViewId());
		// Without a documents view state, the selection stays new DocumentSelection(true) and
		// pasting stays off.
		DocumentSelection selection = new DocumentSelection(true);
		boolean canPaste = false;
		if (state != null) {
			selection = state.getSelection();
			canPaste = state.isPasteAllowed();
		}
		// Looked up by the same active view id as the state and passed only to
		// configureCopyAsText.
		EditorView editor = (EditorView) owner.appWindow.getView(owner.activeViewId(), EditorView.class);


		// Each item is bound to its command before the owner's configure call that covers it.
		KeyBinder.bind(editMenuItems.copyValueAsTextItem(), MenuCommandId.MAIN_MENU_EDIT_COPY_VALUE_AS_TEXT);
		owner.configureCopyAsText(editMenuItems, state, selection, editor);

		KeyBinder.bind(editMenuItems.copyValueItem(), MenuCommandId.MAIN_MENU_EDIT_COPY_VALUE);
		KeyBinder.bind(editMenuItems.copyFieldItem(), MenuCommandId.MAIN_MENU_EDIT_COPY_FIELD);
		KeyBinder.bind(editMenuItems.copyPathItem(), MenuCommandId.MAIN_MENU_EDIT_COPY_PATH);
		owner.configureValueItems(editMenuItems, state, selection);
		KeyBinder.bind(editMenuItems.copyDocumentItem(), MenuCommandId.MAIN_MENU_EDIT_COPY_DOCUMENT);
		owner.configureDocumentItems(editMenuItems, selection);

		KeyBinder.bind(editMenuItems.pasteDocumentsItem(), MenuCommandId.MAIN_MENU_EDIT_PASTE_DOCUMENTS);
		// Paste is enabled only for a single selection, and then only when the state allows
		// pasting.
		if (selection.isSingleSelection())
			editMenuItems.pasteDocumentsItem().setEnabled(canPaste);
		else editMenuItems.pasteDocumentsItem().setEnabled(false);
	}
	
	/**
	 * Restores the placeholder, so each menuShown starts from the same items.
	 */
	public void menuHidden(MenuEvent e) {
		MenuItemUtils.restoreItems(menu, new MenuItem[] { placeholderItem });
	}
}
