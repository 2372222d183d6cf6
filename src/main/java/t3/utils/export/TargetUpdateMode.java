package t3.utils.export;

/**
 * Whether a unit's target path follows a change of its source.
 */
public enum TargetUpdateMode {
	/**
	 * ExportConfig uses this when no mode was ever saved.
	 */
	ASK_NEXT_TIME,
	ALWAYS_UPDATE,
	NEVER_UPDATE;
}
