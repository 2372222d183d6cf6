/*
 * Wires the mapping tree's user actions to changes of the masking tree, and runs each change
 * through change(), which wraps it in a MaskingCommand executed by the undo history and then calls
 * the command view's model mappingChanged so its listeners hear of it. The bind methods attach a
 * double-click, a Delete key handler and drag-and-drop to the tree, while the package-level
 * methods also serve the toolbar listeners. The actions that read the view's selection do nothing
 * when nothing is selected.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.List;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Tree;

/**
 * The mapping tree's actions, each run as an undoable command: edit (double-click), remove
 * (Delete), add, move (also by dragging a field onto a sibling), and the mask type.
 */
public final class MappingTreeBindings {

	private MappingTreeBindings() {
	}

	public static void bindEditActions(UndoHistory history, MappingTreeView view) {
		view.getTreeViewer().addDoubleClickListener(e -> editSelected(history, view));
	}

	public static void bindDeleteActions(UndoHistory history, MappingTreeView view) {
		view.getTreeViewer().getTree().addListener(SWT.KeyDown, e -> {
			if (e.keyCode == SWT.DEL) {
				removeSelected(history, view);
			}
		});
	}

	/**
	 * A field dropped onto one of its siblings moves to the sibling's place.
	 */
	public static void bindDragAndDrop(UndoHistory history, MappingTreeView view) {
		Tree tree = view.getTreeViewer().getTree();
		// One-element array so the anonymous drag and drop listeners can share the node picked at
		// drag start.
		MaskingNode[] dragged = new MaskingNode[1];
		DragSource source = new DragSource(tree, DND.DROP_MOVE);
		source.setTransfer(new Transfer[] { TextTransfer.getInstance() });
		source.addDragListener(new DragSourceAdapter() {
			@Override
			public void dragStart(DragSourceEvent event) {
				dragged[0] = view.getSelected();
				// The root cannot be dragged, and a drag with nothing selected is cancelled before
				// any data is set.
				event.doit = dragged[0] != null && !dragged[0].isRoot();
			}

			@Override
			public void dragSetData(DragSourceEvent event) {
				// The transferred text is the field's path; the drop handler does not read it and
				// uses dragged[0] instead.
				event.data = dragged[0].getPath();
			}
		});
		DropTarget target = new DropTarget(tree, DND.DROP_MOVE);
		target.setTransfer(new Transfer[] { TextTransfer.getInstance() });
		target.addDropListener(new DropTargetAdapter() {
			@Override
			public void drop(DropTargetEvent event) {
				// Only a drop onto another child of the same parent counts; the delta is the
				// difference of their indexes, so dragging index 3 onto index 1 gives -2 and move
				// puts the field at index 1.
				if (event.item != null && event.item.getData() instanceof MaskingNode onto && dragged[0] != null
						&& onto.getParent() == dragged[0].getParent() && onto != dragged[0]) {
					List<MaskingNode> siblings = onto.getParent().getChildren();
					move(history, dragged[0], siblings.indexOf(onto) - siblings.indexOf(dragged[0]));
				}
			}
		});
	}

	static void editSelected(UndoHistory history, MappingTreeView view) {
		MaskingNode node = view.getSelected();
		if (node == null) {
			return;
		}
		MaskEditDialog dialog = new MaskEditDialog(view.getShell(), node);
		if (dialog.open() == Window.OK) {
			change(history, "Edit mask of " + node, () -> node.copySettings(dialog.getResult()));
		}
	}

	static void removeSelected(UndoHistory history, MappingTreeView view) {
		MaskingNode node = view.getSelected();
		if (node != null && !node.isRoot()) {
			change(history, "Remove " + node.getPath(), () -> node.getParent().remove(node));
		}
	}

	/**
	 * Adds a field named in a dialog: a child of the selected one, or else its next sibling.
	 */
	static void add(UndoHistory history, MappingTreeView view, boolean child) {
		MaskingNode node = view.getSelected();
		// A sibling needs a parent, so the root can only take children.
		if (node == null || !child && node.isRoot()) {
			return;
		}
		InputDialog dialog = new InputDialog(view.getShell(), child ? "Add child" : "Add sibling", "Field name:", "",
				name -> name.isBlank() ? "Enter the field's name" : null);
		if (dialog.open() == Window.OK) {
			MaskingNode parent = child ? node : node.getParent();
			// A sibling goes one past the selected node, so a selection at index 2 puts the new
			// field at index 3.
			int index = child ? -1 : parent.getChildren().indexOf(node) + 1;
			change(history, "Add " + dialog.getValue(), () -> parent.add(index, new MaskingNode(dialog.getValue())));
		}
	}

	/**
	 * Moves the field by delta places among its siblings, as far as they go.
	 */
	static void move(UndoHistory history, MaskingNode node, int delta) {
		List<MaskingNode> siblings = node.getParent().getChildren();
		// The target is clamped to the sibling range: with four siblings, index 1 moved by +5
		// lands at 3. It is computed on the full list; after the node is removed, index size-1 is
		// still a valid insert position, at the end.
		int index = Math.max(0, Math.min(siblings.size() - 1, siblings.indexOf(node) + delta));
		change(history, "Move " + node.getPath(), () -> {
			siblings.remove(node);
			siblings.add(index, node);
		});
	}

	static void setMaskType(UndoHistory history, MaskingNode node, MaskType type) {
		change(history, "Mask " + node + " with " + type.getDescription(), () -> node.setMaskType(type));
	}

	private static void change(UndoHistory history, String name, Runnable change) {
		history.execute(MaskingCommand.of(name, (view, selection) -> {
			change.run();
			view.getModel().mappingChanged();
		}));
	}
}
