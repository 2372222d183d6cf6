/*
 * Wraps a JFace TreeViewer that lists the panel's unit rows, with line rows as children, in five
 * columns filled by label providers. The viewer's input is the panel's own node list, so refresh
 * only re-reads it; edits happen on the panel, which then calls refresh and select. select and
 * clearSelection pass the resulting selection to the panel's showOptions, and the selection
 * helpers map line rows to their unit. A context menu removes units or clears the selection, and
 * dropped collections are handed to the panel as new units.
 */
package t3.utils.export.dialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import app.utils.connman.ConnectionHandle;
import t3.utils.export.dialog.labels.CountLabelProvider;
import t3.utils.export.dialog.labels.ExportItemLabelProvider;
import t3.utils.export.dialog.labels.NameLabelProvider;
import t3.utils.export.dialog.labels.SourceStyledLabelProvider;
import t3.utils.export.dialog.labels.TargetStyledLabelProvider;
import t3.utils.model.CollectionItem;
import t3.utils.model.CollectionNode;
import t3.utils.tree.CollectionRef;
import t3.utils.tree.DbRef;

/**
 * The export tab's unit list: one row per unit (#, name, format, source, target), one child row
 * per line of a query; collections dropped from the connection tree become units.
 */
public class RefreshableView {
    private final ExportPanel panel;
    final TreeViewer viewer;

    RefreshableView(ExportPanel panel, DropTargetPanel parent) {
        this.panel = panel;
        viewer = new TreeViewer(parent, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
        viewer.getTree().setHeaderVisible(true);
        viewer.setContentProvider(new ITreeContentProvider() {
            @Override
            public void inputChanged(Viewer v, Object oldInput, Object newInput) {
            }

            @Override
            public Object[] getElements(Object input) {
                // The input is always the list set in refresh, so the cast holds, and its elements
                // become the top-level rows.
                return ((List) input).toArray();
            }

            @Override
            public Object[] getChildren(Object element) {
                // Line rows report no children and return a null list, so hasChildren is checked
                // before getChildren is called.
                return ((ExportItem) element).hasChildren() ? ((ExportItem) element).getChildren().toArray() : new Object[0];
            }

            @Override
            public Object getParent(Object element) {
                // Only line rows have a parent. Unit rows are top level and get null.
                return element instanceof ExportUnitLineNode line ? line.getParent() : null;
            }

            @Override
            public boolean hasChildren(Object element) {
                return ((ExportItem) element).hasChildren();
            }
        });
        column("#", 40, new CountLabelProvider());
        column("Name", 160, new NameLabelProvider());
        column("Format", 90, new ExportItemLabelProvider());
        column("Source", 220, new DelegatingStyledCellLabelProvider(new SourceStyledLabelProvider()));
        column("Target", 260, new DelegatingStyledCellLabelProvider(new TargetStyledLabelProvider()));
        ColumnViewerToolTipSupport.enableFor(viewer);
        viewer.getTree().addFocusListener(new RefreshFocusAdapter(this));
        viewer.getTree().addSelectionListener(new RefreshSelectionAdapter(this));
        Menu menu = new Menu(viewer.getTree());
        MenuItem remove = new MenuItem(menu, SWT.PUSH);
        remove.setText("Remove");
        remove.addListener(SWT.Selection, e -> panel.removeSelected());
        MenuItem clear = new MenuItem(menu, SWT.PUSH);
        clear.setText("Clear selection");
        clear.addSelectionListener(new ClearSelectionAdapter(panel));
        viewer.getTree().setMenu(menu);
        new TextDropTarget(this, parent);
    }

    private void column(String title, int width, CellLabelProvider provider) {
        TreeViewerColumn column = new TreeViewerColumn(viewer, SWT.NONE);
        column.getColumn().setText(title);
        column.getColumn().setWidth(width);
        column.setLabelProvider(provider);
    }

    /**
     * Shows the units as they are now.
     */
    void refresh() {
        // The first call hands the viewer the panel's live node list, and later calls re-read it,
        // so added or removed units appear. refresh(true) also updates the labels of existing
        // rows.
        if (viewer.getInput() == null) {
            viewer.setInput(panel.getUnitNodes());
        } else {
            viewer.refresh(true);
        }
    }

    /**
     * Shows the options of the unit selected.
     */
    void refreshSelection() {
        panel.showOptions(selectedNode());
    }

    ExportUnitTreeNode selectedNode() {
        Object selected = viewer.getStructuredSelection().getFirstElement();
        // A selected line row stands for its unit. An empty selection gives null, which the cast
        // passes through.
        return selected instanceof ExportUnitLineNode line ? line.getParent() : (ExportUnitTreeNode) selected;
    }

    List<ExportUnitTreeNode> selectedNodes() {
        List<ExportUnitTreeNode> nodes = new ArrayList<>();
        for (Object selected : viewer.getStructuredSelection().toList()) {
            ExportUnitTreeNode node = selected instanceof ExportUnitLineNode line ? line.getParent() : (ExportUnitTreeNode) selected;
            // Without this check, a unit selected together with one of its lines, or two lines of
            // one unit, would be listed twice; unit 2 plus two of its lines gives one node.
            if (!nodes.contains(node)) {
                nodes.add(node);
            }
        }
        return nodes;
    }

    void select(ExportUnitTreeNode node) {
        // The true argument scrolls the row into view, and refreshSelection then shows its
        // options.
        viewer.setSelection(new StructuredSelection(node), true);
        refreshSelection();
    }

    void clearSelection() {
        viewer.setSelection(StructuredSelection.EMPTY);
        refreshSelection();
    }

    /**
     * Adds a unit for each collection dropped.
     */
    void addItems(List<CollectionItem> items, ConnectionHandle connection) {
        panel.addCollections(items, connection);
    }

    /**
     * Collects the collections of the dropped nodes, a database giving all its collections, and
     * gives their connection.
     *
     * @param filter which collections to take; null takes all
     */
    static ConnectionHandle collectItems(List items, CollectionNode parentNode, Predicate<CollectionItem> filter,
                                         ArrayList<CollectionItem> collectionItems) {
        // Collection items are taken as they are, and each database is expanded into a
        // CollectionRef for every name its connection lists. Any other dropped object is skipped.
        for (Object item : items) {
            if (item instanceof CollectionItem collection) {
                collectionItems.add(collection);
            } else if (item instanceof DbRef db) {
                for (String name : db.getConnection().listCollectionNames(db.getName(), true)) {
                    collectionItems.add(new CollectionRef(db, name));
                }
            }
        }
        if (filter != null) {
            // Keeps only the items the filter accepts. The filter runs after expansion, so it also
            // applies to the collections of dropped databases.
            collectionItems.removeIf(filter.negate());
        }
        // The connection returned is parentNode's, whatever connection the dropped items come
        // from.
        return parentNode.getConnection();
    }
}
