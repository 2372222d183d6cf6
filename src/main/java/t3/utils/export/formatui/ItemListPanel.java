/*
 * Abstract checkbox list that shows a list of items and tells subclasses through onItemsChanged
 * whenever the checks change. A check made by the user fires the viewer's listener, and a
 * double-click toggles every selected row before making the same call.
 */
package t3.utils.export.formatui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;

/**
 * A list of items to check; a double-click toggles the selected ones.
 */
public abstract class ItemListPanel extends Composite {
    protected final CheckboxTableViewer viewer;

    protected ItemListPanel(Composite parent) {
        super(parent, SWT.NONE);
        setLayout(GridLayoutBuilder.blank().withMargins(0, 0).build());
        setLayoutData(GridDataBuilder.create().withGrab(true, false).withHint(SWT.DEFAULT, 150).build());
        // MULTI allows several rows to be selected, so toggleSelection can flip many at once.
        viewer = CheckboxTableViewer.newCheckList(this, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
        viewer.getTable().setLayoutData(GridDataBuilder.createFilled().build());
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        // Fires for checks made by the user, not for programmatic setChecked calls.
        viewer.addCheckStateListener(e -> onItemsChanged());
        viewer.getTable().addMouseListener(new DoubleClickAdapter(this));
    }

    /**
     * Toggles the checks of the selected items.
     */
    void toggleSelection() {
        // Each selected item flips on its own, e.g. with one checked and one unchecked selected,
        // the two swap.
        for (Object item : viewer.getStructuredSelection().toList()) {
            viewer.setChecked(item, !viewer.getChecked(item));
        }
        // Called once after the loop, since setChecked does not fire the check state listener.
        onItemsChanged();
    }

    public void setItems(List items) {
        viewer.setInput(items);
    }

    public List getCheckedItems() {
        // Returns a new mutable list, so callers can change it without touching the viewer.
        return new ArrayList(Arrays.asList(viewer.getCheckedElements()));
    }

    protected abstract void onItemsChanged();
}
