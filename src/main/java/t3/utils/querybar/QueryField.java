/*
 * Maps each stored bookmark field to the string key it is saved under; getFieldValue returns that
 * key, e.g. ALLOW_DISK_USE gives allowDiskUse.
 */
package t3.utils.querybar;

/**
 * The keys a query bookmark is stored under.
 */
public enum QueryField {
	QUERY("query"),
	PROJECTION("projection"),
	SORT("sort"),
	LIMIT("limit"),
	SKIP("skip"),
	NAME("name"),
	TIMESTAMP("timestamp"),
	ALLOW_DISK_USE("allowDiskUse"),
	COLLATION("collation");

	private final String fieldValue;

	QueryField(String fieldValue) {
		this.fieldValue = fieldValue;
	}

	public String getFieldValue() {
		return fieldValue;
	}
}
