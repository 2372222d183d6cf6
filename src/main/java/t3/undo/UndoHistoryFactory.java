package t3.undo;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.UndoHistory;

/**
 * Makes the undo history of a view.
 */
public final class UndoHistoryFactory {

	private UndoHistoryFactory() {
	}

	/**
	 * @param owner the view whose commands the history runs
	 */
	public static UndoHistory create(Object owner) {
		// Each call makes a new history for the given owner.
		return new UndoHistory(owner);
	}
}
