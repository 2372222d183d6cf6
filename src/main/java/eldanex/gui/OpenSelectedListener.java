/*
 * On selection, opens the item currently selected in the collection view's tree through the view's
 * app window.
 */
package eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenSelectedListener extends SelectionAdapter {
	final CollectionView view;
	
	OpenSelectedListener(CollectionView collectionView) {
		view = collectionView;
	}

	public void widgetSelected(SelectionEvent e) {
		view.appWindow.openCollection(view.tree.selectedItem());
	}
}
