package eldanex.gui;

import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import app.utils.connman.ConnectionHandle;
import app.utils.connman.ConnectionManager;
import t3.eldanex.gui.calls.SafeCalls;
import t3.utils.gui.SelectionViewer;
import t3.utils.tree.CollectionRef;
import t3.utils.tree.DbRef;

/**
 * The tree of the open MongoDB connections, their databases (DbRef) and collections
 * (CollectionRef), read from the servers as nodes open.
 */
public class ConnectionTree implements SelectionViewer {
	private final TreeViewer viewer;
	private final ConnectionHandle initialSelection;

	/**
	 * @param enableDoubleClick whether a double-click opens or closes a node
	 * @param style the SWT style of the tree (SWT.SINGLE or SWT.MULTI)
	 * @param selectionListener told of each new selection
	 * @param initialSelection the connection selected and opened at first; may be null
	 */
	public ConnectionTree(Composite parent, boolean enableDoubleClick, int style, Consumer<IStructuredSelection> selectionListener, ConnectionHandle initialSelection) {
		this.initialSelection = initialSelection;
		viewer = new TreeViewer(parent, SWT.BORDER | style);
		viewer.setContentProvider(new ContentProvider());
		viewer.setLabelProvider(new LabelProvider());
		// Also called for programmatic selections, such as the one in populate. selectionListener
		// must not be null.
		viewer.addSelectionChangedListener(event -> selectionListener.accept(event.getStructuredSelection()));
		if (enableDoubleClick) {
			viewer.addDoubleClickListener(event -> {
				Object element = ((IStructuredSelection) event.getSelection()).getFirstElement();
				viewer.setExpandedState(element, !viewer.getExpandedState(element));
			});
		}
	}

	/**
	 * Shows the open connections, with the initial one selected and opened.
	 */
	public void populate() {
		// getElements casts the input to ConnectionManager, so no other input can be given.
		viewer.setInput(ConnectionManager.getInstance());
		if (initialSelection != null) {
			// Passing true reveals the node, and this fires the selection listener like a user
			// click.
			viewer.setSelection(new StructuredSelection(initialSelection), true);
			// Expanding calls getChildren, which reads the connection's databases from its server.
			viewer.setExpandedState(initialSelection, true);
		}
	}

	/**
	 * load and reload both just repopulate.
	 */
	public void load() {
		populate();
	}

	/**
	 * Shows the open connections again from the start.
	 */
	public void reload() {
		populate();
	}

	/**
	 * Reads the shown nodes again from the servers, keeping what is open and selected.
	 */
	public void refreshItems() {
		viewer.refresh();
	}

	public void dispose() {
		viewer.getControl().dispose();
	}

	public TreeViewer getViewer() {
		return viewer;
	}

	public Control getControl() {
		return viewer.getControl();
	}

	/**
	 * The first selected node, or null.
	 */
	public Object selectedItem() {
		return viewer.getStructuredSelection().getFirstElement();
	}

	public List selectedItems() {
		// A raw list that may mix connections, DbRef and CollectionRef nodes.
		return viewer.getStructuredSelection().toList();
	}

	/**
	 * Connections, then databases, then collections; a server that does not answer shows no
	 * children.
	 */
	private static final class ContentProvider implements ITreeContentProvider {

		/**
		 * Nothing is cached per input, so a new input needs no work here.
		 */
		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		@Override
		public Object[] getElements(Object input) {
			return ((ConnectionManager) input).getOpenConnections().toArray();
		}

		@Override
		public Object[] getChildren(Object parent) {
			if (parent instanceof ConnectionHandle connection) {
				// Any failure of the call gives an empty list, so the node just shows no children.
				List<String> names = (List<String>) SafeCalls.orDefault(connection::listDatabaseNames, List.of());
				// New DbRef objects are made on every read of the node.
				return names.stream().map(name -> new DbRef(connection, name)).toArray();
			}
			if (parent instanceof DbRef db) {
				// The same fallback applies to a database whose collections cannot be listed.
				List<String> names = (List<String>) SafeCalls.orDefault(() -> db.getConnection().listCollectionNames(db.getName(), true), List.of());
				return names.stream().map(name -> new CollectionRef(db, name)).toArray();
			}
			return new Object[0];
		}

		@Override
		public Object getParent(Object element) {
			if (element instanceof CollectionRef collection) {
				return collection.getDb();
			}
			// Connections are the roots and have no parent.
			return element instanceof DbRef db ? db.getConnection() : null;
		}

		@Override
		public boolean hasChildren(Object element) {
			// Connections and databases always show an expander, even when they turn out empty.
			// This keeps hasChildren from contacting a server.
			return !(element instanceof CollectionRef);
		}
	}
}
