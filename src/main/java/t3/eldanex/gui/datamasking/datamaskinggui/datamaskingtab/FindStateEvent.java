package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

/**
 * The mapping tree's find was turned on or off.
 */
public class FindStateEvent {
	/**
	 * True when the last find selected at least one field.
	 */
	private final boolean findActive;

	public FindStateEvent(boolean findActive) {
		this.findActive = findActive;
	}

	public boolean isFindActive() {
		return findActive;
	}
}
