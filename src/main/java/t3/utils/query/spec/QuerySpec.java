package t3.utils.query.spec;

/**
 * A query on one collection: its database and collection, and how many documents it reads at most
 * (0: all).
 */
public final class QuerySpec {
	private final String databaseName;
	private final String collectionName;
	private final int limit;

	/**
	 * Specs are immutable; withLimit returns a new one.
	 */
	private QuerySpec(String databaseName, String collectionName, int limit) {
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.limit = limit;
	}

	public static QuerySpec of(String databaseName, String collectionName) {
		// A limit of 0 reads all documents.
		return new QuerySpec(databaseName, collectionName, 0);
	}

	public QuerySpec withLimit(int limit) {
		// Any int is taken; the limit is not checked here.
		return new QuerySpec(databaseName, collectionName, limit);
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public String getCollectionName() {
		return collectionName;
	}

	public int getLimit() {
		return limit;
	}
}
