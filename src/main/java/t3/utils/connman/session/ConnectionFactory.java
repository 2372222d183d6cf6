package t3.utils.connman.session;

import app.utils.connman.ConnectionException;
import app.utils.connman.ConnectionSource;

/**
 * Opens sessions on stored MongoDB connections (not the connman.registry factory, which makes new
 * stored connections).
 */
public final class ConnectionFactory {

	/**
	 * Not instantiable; sessions are made through open.
	 */
	private ConnectionFactory() {
	}

	/**
	 * A new connection of the stored one, apart from the one the main window may hold open.
	 */
	public static ConnectionSession open(ConnectionSource source) throws ConnectionException {
		// Each call opens a new connection. The caller owns the session and must close it, for
		// example in try-with-resources.
		return new ConnectionSession(source.createConnection());
	}
}
