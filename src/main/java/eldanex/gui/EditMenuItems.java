package eldanex.gui;

import org.eclipse.swt.widgets.MenuItem;

/**
 * The items of the Edit menu that act on documents.
 */
record EditMenuItems(MenuItem copyValueAsTextItem, MenuItem copyValueItem, MenuItem copyFieldItem, MenuItem copyPathItem, MenuItem copyDocumentItem, MenuItem pasteDocumentsItem) {
}
