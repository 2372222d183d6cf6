package t3.utils.model;

import java.util.Map;

/**
 * A collection in the connection tree; its ref's key is the database name, its value the
 * collection name.
 */
public interface CollectionItem extends CollectionNode {

	String getName();

	String getDatabaseName();

	/**
	 * Makes a new entry on each call; Map.entry throws NullPointerException if either name is
	 * null.
	 */
	default Map.Entry<String, String> getRef() {
		return Map.entry(getDatabaseName(), getName());
	}
}
