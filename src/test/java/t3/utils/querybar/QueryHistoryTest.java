/*
 * Checks that query history entries survive a restart of the history singleton. A bookmark built
 * by QueryBookmark.fromMap and another parsed from a query string are added. Both the settings
 * file and the singleton are reset first, so no earlier entries remain. After a second reset, the
 * reloaded entries are compared field by field and then filtered with search.
 */
package t3.utils.querybar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

import t3.eldanex.gui.history.HistoryEntry;
import t3.utils.InstallPaths;

/**
 * The query history's file: what is saved is read back after a restart, ids included.
 */
public class QueryHistoryTest {

	/**
	 * Sets the private static instance field to null by reflection, so the next getInstance call
	 * has to build a new history, as it would after a program restart.
	 */
	private static void restart() throws Exception {
		Field instance = QueryHistory.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void entriesAreReadBackWithTheirIdsAndQueries() throws Exception {
		Files.deleteIfExists(InstallPaths.getSettingsDir().resolve("query-history.settings"));
		restart();
		Map stored = new HashMap();
		UUID id = UUID.randomUUID();
		stored.put("id", id.toString());
		stored.put("parentId", "p1");
		stored.put("connectionId", UUID.randomUUID().toString());
		stored.put("query", "{a: 1}");
		stored.put("sort", "{a: -1}");
		stored.put("limit", "5");
		stored.put("skip", 2);
		stored.put("allowDiskUse", true);
		stored.put("collation", "{locale: \"en\"}");
		stored.put("name", "mine");
		stored.put("timestamp", 1700000000000L);
		stored.put("metadata", "{\"k\":\"v\"}");
		QueryBookmark bookmark = QueryBookmark.fromMap(stored, new AtomicBoolean());
		QueryHistory.getInstance().add(bookmark);
		QueryHistory.getInstance().add(new QueryBookmark("{query: \"{b: 2}\", name: \"other\", timestamp: NumberLong(1700000001000)}"));

		restart();
		List<HistoryEntry> entries = QueryHistory.getInstance().search(null);
		assertEquals(2, entries.size());
		// Index 1 holds the first bookmark added, the one built from the map, so this relies on
		// search(null) listing the later entry first.
		QueryBookmark loaded = (QueryBookmark) entries.get(1);
		assertEquals(id, loaded.getId());
		assertEquals("p1", loaded.getParentId());
		assertTrue(loaded.isSameQuery(bookmark));
		assertEquals("mine", loaded.getName());
		assertEquals("{\"k\":\"v\"}", loaded.toMap().get("metadata"));
		// a connection that is not among the stored ones is not kept
		assertNull(loaded.getConnectionId());
		// The exact query text finds only the map-built entry, and part of a query, such as "{b",
		// also matches.
		assertEquals(List.of(loaded), QueryHistory.getInstance().search("{a: 1}"));
		assertEquals("other", QueryHistory.getInstance().search("{b").get(0).getName());
		assertTrue(QueryHistory.getInstance().search("zzz").isEmpty());
	}
}
