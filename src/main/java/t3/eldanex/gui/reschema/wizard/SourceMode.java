package t3.eldanex.gui.reschema.wizard;

/**
 * What the edit reschema wizard changes: the unit's fields, lookups and target, or its source
 * collection.
 */
public enum SourceMode {
	/**
	 * A new unit starts in this mode; toMap does not store the mode.
	 */
	EDIT_SCHEMA,
	CHANGE_SOURCE
}
