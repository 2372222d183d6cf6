package t3.eldanex.gui.scan;

/**
 * How the fields of a source are found before a tabular export: every document, a sample of the
 * first ones, or none (the documents exported give the fields).
 */
public enum ScanMode {
	/**
	 * toMap stores name(), and fromMap reads it with valueOf, so renaming a constant breaks saved
	 * units.
	 */
	FULL_SCAN("Scan all documents"),
	SAMPLE_SCAN("Scan the first documents only"),
	DO_NOT_SCAN("Do not scan");

	private final String description;

	ScanMode(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
