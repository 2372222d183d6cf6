package t3.utils.export;

/**
 * How a JSON export lays out its documents.
 */
public enum JsonStyle {
	/**
	 * One document a line in relaxed extended JSON, as mongoexport writes them.
	 */
	JSON_MONGOEXPORT,
	/**
	 * One JSON array, each document indented over several lines.
	 */
	JSON_SIMPLE_MULTILINE;
}
