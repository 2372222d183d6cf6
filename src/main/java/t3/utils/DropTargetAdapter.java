package t3.utils;

import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Control;

/**
 * Takes drops of items dragged from a viewer made draggable by {@link #dragFrom}: the dragged
 * items go to the consumer; the drag carries their labels as text.
 */
public class DropTargetAdapter extends org.eclipse.swt.dnd.DropTargetAdapter {
	/**
	 * Shared by every instance: the items of the drag in progress, or empty when there is none.
	 */
	private static List dragged = List.of();

	protected final Control control;
	private final Consumer<List> onDrop;

	public DropTargetAdapter(Control control, Consumer<List> onDrop) {
		this.control = control;
		this.onDrop = onDrop;
		DropTarget target = new DropTarget(control, DND.DROP_COPY | DND.DROP_MOVE);
		// Text transfer is declared so the drop is accepted; the items come from the static field,
		// not from the transferred text.
		target.setTransfer(new Transfer[] { TextTransfer.getInstance() });
		target.addDropListener(this);
	}

	@Override
	public void drop(DropTargetEvent event) {
		onDrop.accept(dragged);
	}

	/**
	 * Lets the viewer's selection be dragged onto drop targets of this kind.
	 */
	public static void dragFrom(StructuredViewer viewer) {
		DragSource source = new DragSource(viewer.getControl(), DND.DROP_COPY | DND.DROP_MOVE);
		source.setTransfer(new Transfer[] { TextTransfer.getInstance() });
		source.addDragListener(new DragSourceAdapter() {
			@Override
			public void dragStart(DragSourceEvent event) {
				dragged = viewer.getStructuredSelection().toList();
				// A drag with nothing selected is cancelled.
				event.doit = !dragged.isEmpty();
			}

			@Override
			public void dragSetData(DragSourceEvent event) {
				// The items' labels, one per line, are what targets outside this class receive.
				event.data = ((List<Object>) dragged).stream().map(String::valueOf).collect(Collectors.joining("\n"));
			}

			@Override
			public void dragFinished(DragSourceEvent event) {
				// Cleared when the drag ends, whether dropped or not, so a later drop never sees
				// old items.
				dragged = List.of();
			}
		});
	}
}
