/*
 * A composite that stacks an optional filter box above a ConnectionTable and passes its calls
 * through to that table's viewer. Typing in the filter box refreshes the viewer, which runs the
 * filter again: folders always pass, and connections pass when their lower-cased name contains the
 * lower-cased filter text. setInput and refresh both expand the whole tree afterwards.
 */
package app.utils.connman;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import t3.model.FolderInfo;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;

/**
 * The list part of a connection manager dialog: an optional filter box over the tree of folders
 * and stored connections.
 */
public class ConnectionTreeControl extends Composite {
    final ConnectionTable table;
    private Text filterText;

    /**
     * @param filter whether a filter box narrows the list by name
     */
    public ConnectionTreeControl(Composite parent, boolean filter) {
        super(parent, SWT.NONE);
        setLayout(GridLayoutBuilder.tight().build());
        setLayoutData(GridDataBuilder.createFilled().build());
        if (filter) {
            filterText = new Text(this, SWT.BORDER | SWT.SEARCH);
            filterText.setMessage("Filter connections");
            filterText.setLayoutData(GridDataBuilder.horizontal().withGrab(true, false).build());
        }
        // Starts with a checker that answers false for every connection until setReadOnlyChecker
        // replaces it.
        table = new ConnectionTable(this, connection -> false);
        if (filter) {
            // Registered only after the table exists, because the listener refreshes the table's
            // viewer.
            filterText.addModifyListener(e -> table.viewer.refresh());
            addFilter(new ViewerFilter() {
                @Override
                public boolean select(Viewer viewer, Object parentElement, Object element) {
                    // An empty filter keeps every connection, because any string contains "".
                    return element instanceof FolderInfo
                            || ((ConnectionEntry) element).getName().toLowerCase().contains(filterText.getText().toLowerCase());
                }
            });
        }
    }

    protected void addFilter(ViewerFilter filter) {
        table.viewer.addFilter(filter);
    }

    public void setReadOnlyChecker(ReadOnlyChecker checker) {
        table.readOnlyChecker = checker;
    }

    public void setInput(AbstractConnectionManager manager) {
        table.viewer.setInput(manager);
        // Expanding after setInput shows every folder's connections straight away.
        table.viewer.expandAll();
    }

    public void refresh() {
        table.viewer.refresh();
        table.viewer.expandAll();
    }

    /**
     * The selected row: a folder, a stored connection, or null.
     */
    public Object getSelected() {
        // Gives the first selected element, or null when nothing is selected.
        return ((IStructuredSelection) table.viewer.getSelection()).getFirstElement();
    }

    public void select(Object row) {
        // The true argument also scrolls the tree to show the row.
        table.viewer.setSelection(new StructuredSelection(row), true);
    }

    public TreeViewer getViewer() {
        return table.viewer;
    }
}
