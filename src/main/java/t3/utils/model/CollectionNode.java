package t3.utils.model;

import java.util.UUID;

import app.utils.connman.ConnectionHandle;

/**
 * A node of the connection tree inside an open connection (database or collection; the
 * {@code t3.utils.tree} refs implement it).
 */
public interface CollectionNode {

	ConnectionHandle getConnection();

	/**
	 * The connection the node belongs to, as the tree's collection of items.
	 */
	default Owner getCollection() {
		// Makes a new Owner on each call, wrapping the same connection.
		return new Owner(getConnection());
	}

	/**
	 * The open connection of a node: its id, and the connection itself as the owner.
	 */
	final class Owner {
		private final ConnectionHandle connection;

		Owner(ConnectionHandle connection) {
			this.connection = connection;
		}

		public UUID getId() {
			// Throws NullPointerException when the node has no connection.
			return connection.getId();
		}

		public ConnectionHandle getOwner() {
			return connection;
		}
	}
}
