package eldanex.gui;

/**
 * What the link of a unit's source or target field does.
 */
public enum UnitAction {
	CHANGE_SOURCE("Change source"),
	CHANGE_TARGET("Change target");

	/**
	 * The label shown on the link, e.g. "Change source".
	 */
	private final String text;

	UnitAction(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
