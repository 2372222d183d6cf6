package eldanex.gui;

import t3.eldanex.gui.editor.EditorView;
import t3.utils.docsview.DocumentSelection;
import t3.utils.docsview.DocumentsViewState;

/**
 * Tells the Edit menu which of its items the active view allows.
 */
class EditMenuContext {
	final ActivationPanel appWindow;

	EditMenuContext(ActivationPanel window) {
		appWindow = window;
	}

	ViewId activeViewId() {
		return appWindow.activeViewId();
	}

	/**
	 * Copying as text needs an editor, or a documents view with one selected field.
	 */
	void configureCopyAsText(EditMenuItems items, DocumentsViewState state, DocumentSelection selection, EditorView editor) {
		// && binds tighter than ||, so an editor alone is enough. selection is only read when
		// state is non-null.
		items.copyValueAsTextItem().setEnabled(editor != null || state != null && selection.isSingleSelection() && selection.hasFields());
	}

	/**
	 * Copying a value, field or path needs a documents view with one selected place.
	 */
	void configureValueItems(EditMenuItems items, DocumentsViewState state, DocumentSelection selection) {
		// All three copy items share this one condition.
		boolean single = state != null && selection.isSingleSelection() && selection.hasFields();
		items.copyValueItem().setEnabled(single);
		items.copyFieldItem().setEnabled(single);
		items.copyPathItem().setEnabled(single);
	}

	/**
	 * Copying documents needs a documents view; any selection of documents can be copied.
	 */
	void configureDocumentItems(EditMenuItems items, DocumentSelection selection) {
		// Depends only on whether the active view has a documents view state. The selection is not
		// checked.
		items.copyDocumentItem().setEnabled(appWindow.getDocumentsViewState(activeViewId()) != null);
	}
}
