/*
 * Shows a connection manager's folders and stored connections in a JFace tree with five columns.
 * The content provider takes the manager as input: it puts folders and connections without a known
 * folder at the top and each folder's connections beneath it. Each column turns one property of a
 * row into text, and the table itself is handed to the Name column's provider. Header clicks and
 * the viewer share one comparator, so clicking a header changes that comparator and then refreshes
 * the viewer, which sorts the rows again.
 */
package app.utils.connman;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import t3.model.FolderInfo;
import t3.utils.settings.Settings;
import t3.utils.table.GridDataBuilder;

/**
 * The tree of a connection manager's folders and stored connections, with sortable columns.
 */
class ConnectionTable {
    /**
     * The pattern carries no zone; a zone is attached each time a date is formatted.
     */
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    final TreeViewer viewer;
    final ServerComparator comparator = new ServerComparator();
    /**
     * Not final, because ConnectionTreeControl.setReadOnlyChecker replaces it after the table is
     * built.
     */
    ReadOnlyChecker readOnlyChecker;

    ConnectionTable(Composite parent, ReadOnlyChecker readOnlyChecker) {
        this.readOnlyChecker = readOnlyChecker;
        viewer = new TreeViewer(parent, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
        viewer.getTree().setLayoutData(GridDataBuilder.createFilled().withHint(620, 260).build());
        viewer.getTree().setHeaderVisible(true);
        viewer.setContentProvider(new EntryContentProvider());
        // This is the same comparator instance that the header listeners change, so a refresh
        // picks up the new sort order.
        viewer.setComparator(comparator);

        addColumn("Name", 200, SortColumn.NAME, new ReadOnlyColorLabelProvider(this) {
            @Override
            public String getText(Object object) {
                // A folder row shows its own name; any other row gets the parent provider's text.
                return object instanceof FolderInfo folder ? folder.getName() : super.getText(object);
            }
        });
        addColumn("Server", 160, SortColumn.SERVER, text(row -> row.getServerName()));
        addColumn("Security", 100, SortColumn.SECURITY, text(row -> row.getSecurityName()));
        addColumn("Last Accessed", 120, SortColumn.LAST_ACCESSED,
                text(row -> row.getLastAccessed() == null ? "" : DATE_FORMAT.withZone(Settings.getInstance().getZoneId()).format(row.getLastAccessed())));
        addColumn("Shortcut", 70, SortColumn.QUICK_CONNECT_SHORTCUT, text(row -> row.getShortcut()));
    }

    /**
     * Every element is cast to t3.resources.tree.nodes.ConnectionEntry, so only rows of that type
     * can reach these columns.
     */
    private static ColumnLabelProvider text(Function<t3.resources.tree.nodes.ConnectionEntry, String> text) {
        return new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                return text.apply((t3.resources.tree.nodes.ConnectionEntry) element);
            }
        };
    }

    /**
     * A column whose header sorts by it: up, down, then unsorted.
     */
    private void addColumn(String title, int width, SortColumn sortColumn, ColumnLabelProvider labelProvider) {
        TreeViewerColumn column = new TreeViewerColumn(viewer, SWT.NONE);
        column.getColumn().setText(title);
        column.getColumn().setWidth(width);
        column.setLabelProvider(labelProvider);
        column.getColumn().addListener(SWT.Selection, e -> {
            // The comparator is updated first, so getSortFlags on the next line already gives the
            // direction for the new state before the header arrow is set.
            comparator.setSortColumn(sortColumn);
            viewer.getTree().setSortColumn(column.getColumn());
            viewer.getTree().setSortDirection(comparator.getSortFlags());
            viewer.refresh();
        });
    }

    /**
     * Folders and the connections outside any folder at the top, each folder's connections under
     * it; the input is the connection manager.
     */
    private static final class EntryContentProvider implements ITreeContentProvider {
        /**
         * Set only in inputChanged, so setInput must come before any call that reads it.
         */
        private AbstractConnectionManager manager;

        @Override
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
            manager = (AbstractConnectionManager) newInput;
        }

        @Override
        public Object[] getElements(Object input) {
            List<Object> elements = new ArrayList<>(manager.getFolders());
            for (Object item : manager.getSource()) {
                ConnectionEntry entry = (ConnectionEntry) item;
                // Entries with no folder id, or whose folder can no longer be found, are listed at
                // the top so that they stay visible.
                if (entry.getFolderUuid() == null || manager.findFolder(entry.getFolderUuid()) == null) {
                    elements.add(entry);
                }
            }
            return elements.toArray();
        }

        @Override
        public Object[] getChildren(Object parent) {
            if (!(parent instanceof FolderInfo folder)) {
                return new Object[0];
            }
            // Keeps the entries whose folder id equals this folder's id, in getSource order. Any
            // row that is not a folder has no children.
            return manager.getSource().stream()
                    .filter(item -> folder.getId().equals(((ConnectionEntry) item).getFolderUuid()))
                    .toArray();
        }

        @Override
        public Object getParent(Object element) {
            // Folders and entries without a folder id have a null parent. An entry pointing to a
            // folder that no longer exists also gets null from findFolder.
            return element instanceof ConnectionEntry entry && entry.getFolderUuid() != null ? manager.findFolder(entry.getFolderUuid()) : null;
        }

        @Override
        public boolean hasChildren(Object element) {
            // Builds the full child array on every call and checks its length.
            return getChildren(element).length > 0;
        }
    }
}
