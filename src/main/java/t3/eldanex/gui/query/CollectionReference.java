package t3.eldanex.gui.query;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import app.utils.connman.ConnectionHandle;
import app.utils.connman.ConnectionManager;

/**
 * A collection named by its stored connection's id, database and collection (the reschema files
 * name this class {@code t3.eldanex.gui.q.CollectionReference}); the masking units use it too.
 */
public class CollectionReference {
	private final UUID connectionId;
	private final String databaseName;
	private final String collectionName;

	public CollectionReference(UUID connectionId, String databaseName, String collectionName) {
		this.connectionId = connectionId;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
	}

	public UUID getConnectionId() {
		return connectionId;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public String getCollectionName() {
		return collectionName;
	}

	/**
	 * "database.collection".
	 */
	public String getLabel() {
		// Plain concatenation, so a null part shows as "null".
		return databaseName + "." + collectionName;
	}

	/**
	 * The open connection of the main window with this id; null when it is not open.
	 */
	public ConnectionHandle getConnection() {
		// Matched by id among the open connections only; the first match is returned.
		return ConnectionManager.getInstance().getOpenConnections().stream()
				.filter(connection -> connection.getId().equals(connectionId)).findFirst().orElse(null);
	}

	public Map toMap() {
		Map map = new HashMap();
		// String.valueOf writes "null" for a missing id, and fromMap reads back only a real UUID,
		// so a round trip needs an id.
		map.put("connectionId", String.valueOf(connectionId));
		map.put("database", databaseName);
		map.put("collection", collectionName);
		return map;
	}

	public static CollectionReference fromMap(Map map) {
		// A null map gives a null reference. A missing or malformed connection id makes
		// UUID.fromString throw.
		return map == null ? null : new CollectionReference(UUID.fromString((String) map.get("connectionId")),
				(String) map.get("database"), (String) map.get("collection"));
	}

	@Override
	public boolean equals(Object o) {
		// Equal when all three parts are equal, nulls included; hashCode uses the same three parts
		// and must change along with this.
		return o instanceof CollectionReference that && Objects.equals(connectionId, that.connectionId)
				&& Objects.equals(databaseName, that.databaseName) && Objects.equals(collectionName, that.collectionName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(connectionId, databaseName, collectionName);
	}

	@Override
	public String toString() {
		return getLabel();
	}
}
