package t3.utils.table;

import com.google.common.primitives.Ints;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Spliterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

import t3.utils.BackgroundTask;
import t3.utils.docsview.ListTableViewer;

/**
 * A collection whose values can also be shown in a single column
 * {@link Table}. Every modification requests a refresh of the viewer, which is
 * done by a background thread on the UI thread.
 * 
 * @see #createControl(Composite)
 * 
 * @param <T>
 */
public class ViewerBackedCollection<T> implements Collection<T> {

	private ListTableViewer viewer = null;

	/**
	 * The collection is the input of the viewer. Operations which modify this
	 * collection must request a refresh of the viewer.
	 */
	private final Collection<T> items;
	private final LinkedHashSet<Runnable> refreshListeners = new LinkedHashSet<>();

	public ViewerBackedCollection(Collection<T> items) {
		this.items = items;
		// The thread is created here but only started by createControl.
		updater = new BackgroundTask(this::runUpdateLoop, "GUIListUpdater");
	}

	public synchronized void addRefreshListener(Runnable listener) {
		refreshListeners.add(listener);
	}

	/**
	 * Gets a list of the elements that are currently selected in the UI.
	 * 
	 * @see ViewerBackedCollection#viewer
	 */
	@SuppressWarnings("unchecked")
	public synchronized Collection<T> getSelection() {
		if (viewer == null)
			return Collections.emptyList();
		// Elements are cast unchecked; the viewer input is items, so they are T.
		return viewer.getStructuredSelection().toList().stream().map(a -> (T) a).collect(Collectors.toList());
	}

	public TableViewer getViewer() {
		return viewer;
	}

	/**
	 * Creates a {@link Composite} with a viewer inside and sets newly created
	 * viewer to {@link ViewerBackedCollection#viewer}. Can only be called once.
	 */
	public synchronized TableViewer createControl(Composite parent) {
		if (viewer != null) {
			// A second call would start the updater thread twice.
			throw new SWTException("table has already been created");
		}
		var composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.FILL).grab(true, true).build());
		// Create the table
		Table table = (Table) WidgetFactory.DEFAULT_TABLE.createWidget(composite);
		TableColumn column = new TableColumn(table, SWT.NONE);
		TableColumnLayout layout = new TableColumnLayout();
		layout.setColumnData(column, new ColumnWeightData(1));
		composite.setLayout(layout);
		viewer = new ListTableViewer(table);
		viewer.setContentProvider(new ArrayContentProvider());
		viewer.setInput(items);

		updater.start();

		// Disposing the table stops the loop and wakes it from its wait.
		table.addDisposeListener(evt -> {
			running.set(false);
			updater.interrupt();
		});

		// Forces the first refresh so the table shows the current items and selects a row.
		requestRefresh();

		return viewer;
	}

	public Composite getParentComposite() {
		if (viewer == null || LayoutUtils.isDisposed(viewer.getTable()))
			return null;
		return viewer.getTable().getParent();
	}

	private final BackgroundTask updater;
	private final AtomicBoolean running = new AtomicBoolean(true);
	/**
	 * Starts true so the first loop pass refreshes without waiting.
	 */
	private final AtomicBoolean refreshPending = new AtomicBoolean(true);

	private void runUpdateLoop() {
		while (running.get()) {
			// Waits at most a second, so the running flag and disposal are rechecked even without
			// a notify.
			synchronized (running) {
				try {
					if (!refreshPending.get()) {
						running.wait(1000);
					}
				} catch (InterruptedException e) {
				}
			}

			if (viewer == null || LayoutUtils.isDisposed(viewer.getTable()))
				break;
			// Clears the flag before refreshing, so requests made during the refresh trigger
			// another pass.
			if (!refreshPending.compareAndSet(true, false))
				continue;

			// syncExec blocks this thread until the UI work is done, so refreshes never overlap.
			// The UI work holds the collection's lock, so no other thread changes the items or
			// the listeners meanwhile.
			viewer.getTable().getDisplay().syncExec(() -> {
				synchronized (this) {
					final int[] selectionIndices = viewer.getTable().getSelectionIndices();
					viewer.refresh();
					// Listeners run on the UI thread after the viewer has new content.
					refreshListeners.forEach(Runnable::run);
					/*
					 * Restore the selection: the first row if nothing was selected, else the last
					 * selected index that still exists, else the last row
					 */
					List<Integer> selIndices = Ints.asList(selectionIndices).stream().filter(a -> a < items.size()).sorted()
							.collect(Collectors.toList());
					if (selectionIndices.length == 0) {
						viewer.getTable().setSelection(0);
					} else if (selIndices.isEmpty()) {
						// On an empty collection this is index -1, which selects nothing.
						viewer.getTable().setSelection(items.size() - 1);
					} else {
						viewer.getTable().setSelection(selIndices.get(selIndices.size() - 1));
					}
				}
			});
		}
	}

	public synchronized void requestRefresh() {
		synchronized (running) {
			refreshPending.set(true);
			// Wakes the update loop immediately instead of after its one-second timeout.
			running.notifyAll();
		}
	}

	public synchronized void setItems(Collection<T> items) {
		// Clear and add happen under one lock, so no refresh sees a half-filled list.
		this.items.clear();
		this.items.addAll(items);
		requestRefresh();
	}

	// <-- begin collections impl
	public Collection<T> getItems() {
		// The live backing collection; changes made through it request no refresh.
		return items;
	}

	/**
	 * Adds n to {@link ViewerBackedCollection#items}.
	 * 
	 * @return true if items was actually changed
	 */
	@Override
	public synchronized boolean add(T n) {
		if (items.add(n)) {
			requestRefresh();
			return true;
		} else
			return false;
	}

	@Override
	public synchronized boolean addAll(Collection<? extends T> c) {
		// Null or empty input returns false without touching items.
		if (c == null || c.isEmpty())
			return false;
		if (items.addAll(c)) {
			requestRefresh();
			return true;
		} else
			return false;
	}

	@Override
	public synchronized boolean removeAll(Collection<?> c) {
		if (items.removeAll(c)) {
			requestRefresh();
			return true;
		} else
			return false;
	}

	@Override
	public synchronized boolean contains(Object o) {
		return items.contains(o);
	}

	@Override
	public synchronized boolean isEmpty() {
		return items.isEmpty();
	}

	@Override
	public synchronized Object[] toArray() {
		return items.toArray();
	}

	@Override
	public synchronized <T2> T2[] toArray(T2[] a) {
		return items.toArray(a);
	}

	@Override
	public synchronized boolean removeIf(Predicate<? super T> filter) {
		boolean modified = items.removeIf(filter);
		if (modified)
			requestRefresh();
		return modified;
	}

	@Override
	public synchronized Spliterator<T> spliterator() {
		return items.spliterator();
	}

	@Override
	public synchronized Stream<T> stream() {
		return items.stream();
	}

	@Override
	public synchronized Stream<T> parallelStream() {
		return items.parallelStream();
	}

	@Override
	public synchronized void forEach(Consumer<? super T> action) {
		items.forEach(action);
	}

	@Override
	public synchronized int size() {
		return items.size();
	}

	@Override
	public synchronized Iterator<T> iterator() {
		// The iterator is returned unsynchronised; removal through it requests no refresh.
		return items.iterator();
	}

	@Override
	public synchronized boolean remove(Object o) {
		if (items.remove(o)) {
			requestRefresh();
			return true;
		} else
			return false;
	}

	@Override
	public synchronized boolean containsAll(Collection<?> c) {
		return items.containsAll(c);
	}

	@Override
	public synchronized boolean retainAll(Collection<?> c) {
		if (items.retainAll(c)) {
			requestRefresh();
			return true;
		} else
			return false;
	}

	@Override
	public synchronized void clear() {
		items.clear();
		// Refreshes even when already empty.
		requestRefresh();
	}

	/**
	 * Equal when both wrap equal collections and the same viewer.
	 */
	@Override
	public synchronized boolean equals(Object obj) {
		// Viewer identity matters, so two wrappers of equal items shown in different tables are
		// unequal.
		return obj instanceof ViewerBackedCollection
				&& Objects.equals(items, ((ViewerBackedCollection<?>) obj).items)
				&& Objects.equals(viewer, ((ViewerBackedCollection<?>) obj).viewer);
	}

	@Override
	public synchronized int hashCode() {
		return Objects.hash(items, viewer);
	}
}
