package eldanex.gui;

/**
 * What a filter bar's query runs against.
 */
public enum TargetType {
	/**
	 * The only target: a filter bar's query always runs against a collection.
	 */
	COLLECTION
}
