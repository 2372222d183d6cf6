package t3.utils.tasks.query.config;

import app.utils.connman.ConnectionHandle;
import t3.utils.query.spec.QuerySpec;

/**
 * What a query task reads: the connection, the query, whether the read is a preview (it then
 * reads in one batch) and whether its cursor never times out.
 */
public class QueryTaskConfig {
	private final ConnectionHandle connection;
	private final QuerySpec spec;
	private final boolean preview;
	private final boolean noCursorTimeout;

	public QueryTaskConfig(ConnectionHandle connection, QuerySpec spec, boolean preview, boolean noCursorTimeout) {
		this.connection = connection;
		this.spec = spec;
		this.preview = preview;
		this.noCursorTimeout = noCursorTimeout;
	}

	public ConnectionHandle getConnection() {
		return connection;
	}

	public QuerySpec getSpec() {
		return spec;
	}

	public boolean isPreview() {
		return preview;
	}

	public boolean isNoCursorTimeout() {
		return noCursorTimeout;
	}
}
