package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

/**
 * How a mapped field is masked; a field left unmasked takes its parent's mask (for the values it
 * fits: a regex masks strings, a random date replaces dates). The index is the position in the
 * mask type combo.
 */
public enum MaskType {
	/**
	 * Each index must equal the ordinal: the combo is filled and read back by position in
	 * values().
	 */
	NONE(0, "No masking"),
	REGEX(1, "Regex value"),
	RANDOM_DATE(2, "Random date");

	private final int index;
	private final String description;

	MaskType(int index, String description) {
		this.index = index;
		this.description = description;
	}

	public int getIndex() {
		return index;
	}

	public String getDescription() {
		return description;
	}
}
