/*
 * Reports an element as checked when the holder's checkedItems collection contains it; no element
 * is ever shown grayed.
 */
package app.utils.connman;

import org.eclipse.jface.viewers.ICheckStateProvider;

class CheckedStateProvider implements ICheckStateProvider {
    final CheckedItemsHolder owner;

    CheckedStateProvider(CheckedItemsHolder holder) {
        owner = holder;
    }

    @Override
    public boolean isChecked(Object element) {
        return owner.checkedItems.contains(element);
    }

    @Override
    public boolean isGrayed(Object element) {
        return false;
    }
}
