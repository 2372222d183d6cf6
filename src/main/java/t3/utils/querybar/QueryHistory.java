/*
 * Singleton store for query bookmarks, persisted as one settings map under the store's storage
 * key. saveEntries writes the entries under keys "0", "1" and so on in list order. readStoredMaps
 * reads them back from the highest index down, and loadEntries turns each map into a bookmark
 * before normalizing the list. search filters entries by substring over their persisted string
 * values.
 */
package t3.utils.querybar;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.bson.Document;

import t3.eldanex.gui.history.HistoryEntry;
import t3.eldanex.gui.history.HistoryStore;
import t3.utils.SettingsStore;

public class QueryHistory extends HistoryStore {
	private static QueryHistory instance = null;
	
	private QueryHistory() {
	}
	
	public static QueryHistory getInstance() {
		if (instance == null) {
			instance = new QueryHistory();
		}
		return instance;
	}

	@Override
	protected String getTitle() {
		return null;
	}
	
	@Override
	protected String getSettingsFileName() {
		return "query-history.settings";
	}

	@Override
	protected List<QueryBookmark> loadEntries() {
		List<Map> rawEntries = this.readStoredMaps();
		// Null means nothing is stored, and it is passed on unchanged.
		if (rawEntries == null) {
			return null;
		}

		List<QueryBookmark> result = new ArrayList<>();
		rawEntries.forEach(entry -> {
			// Each stored map goes through fromMap, which keeps its id, connection, parent and
			// metadata.
			result.add(QueryBookmark.fromMap(entry, new AtomicBoolean()));
		});
		
		return this.normalizeEntries(result);
	}
	
	@Override
	public List<HistoryEntry> search(String searchString) {
		List<HistoryEntry> fullList = this.getEntries();
		// Entries are sorted newest first before filtering, so the results keep that order.
		fullList.sort((left, right) -> (right.getTimestamp().compareTo(left.getTimestamp())));
		
		if (Strings.isNullOrEmpty(searchString)) {
			return fullList;
		}
		
		List<HistoryEntry> results = new ArrayList<>();
		for (HistoryEntry entry: fullList) {
			QueryBookmark bookmark = (QueryBookmark)entry;
			// Matching is case-sensitive on any string value except the id, so "age" matches a
			// query of {age: 5}. Booleans and the numeric timestamp are never searched, and break
			// adds each entry at most once.
			for (Map.Entry pair: (Set<Map.Entry>) bookmark.toPersistentMap().entrySet()) {
				if (HistoryEntry.getIdKey().equals(pair.getKey())) {
					continue;
				}
				if (pair.getValue() instanceof String) {
					String value = (String)pair.getValue();
					if (value.contains(searchString)) {
						results.add(entry);
						break;
					}
				}
			}
		}
		
		return results;
	}

	@Override
	protected List<Map> readStoredMaps() {
		Map saved = SettingsStore.getInstance().loadMap(this.getStorageKey());
		if (saved == null) {
			return null;
		}
		
		List<Map> result = new ArrayList<>();

		// entries are stored under their index as a string key; read them in reverse index order
		for (int i = saved.entrySet().size() - 1; 0 <= i; --i) {
			// With three stored entries, i runs 2, 1, 0, so the result is the reverse of the saved
			// order. Keys with no value are skipped.
			Object value = saved.get(Integer.toString(i));
			if (value != null) {
				result.add((Map) value);
			}
		}
		
		return result;
	}

	@Override
	protected boolean saveEntries() {
		// LinkedHashMap keeps the keys in index order when written.
		Map saveMap = new LinkedHashMap<>();
		
		List<HistoryEntry> entries = this.getEntries();
		for (int i = 0; i < entries.size(); ++i) {
			QueryBookmark item = (QueryBookmark)entries.get(i);
			saveMap.put(Integer.toString(i), item.toPersistentMap());
		}

		return SettingsStore.getInstance().saveMap(this.getStorageKey(), saveMap);
	}
}
