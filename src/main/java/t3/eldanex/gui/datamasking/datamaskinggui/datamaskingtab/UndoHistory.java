package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Runs the masking commands of a panel and keeps the states before and after them, so they can be
 * undone and redone; change listeners are told after each step.
 */
public class UndoHistory {
	private final MaskingView view;
	private final SelectionSource selection;
	private final UpdateRunner updateRunner;
	private final Deque<Map> undoStates = new ArrayDeque<>();
	private final Deque<Map> redoStates = new ArrayDeque<>();
	private final List<Consumer<UndoHistory>> changeListeners = new ArrayList<>();

	/**
	 * @param owner the panel: a MaskingView, SelectionSource and UpdateRunner
	 */
	public UndoHistory(Object owner) {
		// The owner must implement all three interfaces, or construction fails with a
		// ClassCastException.
		this.view = (MaskingView) owner;
		this.selection = (SelectionSource) owner;
		this.updateRunner = (UpdateRunner) owner;
	}

	/**
	 * Runs the command; a command that changed the model can be undone.
	 */
	public void execute(MaskingCommand command) {
		DataMaskingModel model = view.getModel();
		// The snapshot is compared with Map.equals, so toMap must give equal maps for equal
		// states.
		Map before = model.toMap();
		updateRunner.runWithUpdate(() -> {
			command.execute(view, selection.getSelection());
			// Unchanged runs leave both stacks and the session log alone. Any new change drops the
			// redo states.
			if (!before.equals(model.toMap())) {
				undoStates.push(before);
				redoStates.clear();
				model.getSession().log(command.getName());
			}
		});
		// Listeners are told even when nothing changed, so undo and redo state can be re-read.
		fireChanged();
	}

	public void undo() {
		step(undoStates, redoStates, "Undo");
	}

	public void redo() {
		step(redoStates, undoStates, "Redo");
	}

	private void step(Deque<Map> from, Deque<Map> to, String name) {
		// An empty stack is a no-op, and listeners are not told.
		if (from.isEmpty()) {
			return;
		}
		DataMaskingModel model = view.getModel();
		updateRunner.runWithUpdate(() -> {
			// The current state goes onto the opposite stack first, so an undo followed by a redo
			// returns to it.
			to.push(model.toMap());
			model.restore(from.pop());
			model.getSession().log(name);
		});
		fireChanged();
	}

	public boolean canUndo() {
		return !undoStates.isEmpty();
	}

	public boolean canRedo() {
		return !redoStates.isEmpty();
	}

	public void addChangeListener(Consumer<UndoHistory> listener) {
		changeListeners.add(listener);
	}

	private void fireChanged() {
		changeListeners.forEach(listener -> listener.accept(this));
	}
}
