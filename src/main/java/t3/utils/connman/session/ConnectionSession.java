package t3.utils.connman.session;

import app.utils.connman.ConnectionHandle;

/**
 * A connection opened for one piece of work apart from the main window's; close() ends it.
 */
public class ConnectionSession implements AutoCloseable {
	private final ConnectionHandle connection;

	ConnectionSession(ConnectionHandle connection) {
		this.connection = connection;
	}

	public ConnectionHandle getConnection() {
		return connection;
	}

	@Override
	public void close() {
		// Closes the handle given at construction; the session holds nothing else to release.
		connection.close();
	}
}
