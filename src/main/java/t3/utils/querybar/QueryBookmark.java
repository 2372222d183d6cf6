/*
 * History entry holding a query's filter, projection and sort text, its limit, skip,
 * allow-disk-use flag and collation. Entries are built from JSON through the constructor or from a
 * stored map through fromMap. fromMap turns the map into JSON, parses it, then restores the id,
 * connection, parent and metadata on top. toMap writes the same keys back, with limit and skip as
 * strings that toInteger parses again. toPersistentMap blanks transient connection ids and serves
 * both settings storage and XML export. isSameQuery decides whether two entries run the same query
 * and also drives equals.
 */
package t3.utils.querybar;

import com.google.common.base.Strings;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;

import t3.eldanex.gui.history.HistoryEntry;
import t3.eldanex.gui.history.HistorySource;
import t3.items.Item;
import t3.items.ItemCategory;
import t3.items.ItemType;
import t3.utils.BsonUtils;
import t3.utils.FileNameUtils;
import t3.utils.XStreamHolder;
import t3.utils.editor.json.JsonFormatter;
import t3.utils.json.GsonUtils;
import t3.utils.prefs.editor.EditorPreferences;

public class QueryBookmark extends HistoryEntry {
	/**
	 * These defaults apply when the JSON lacks a key. limit and skip stay 0 unless a non-negative
	 * value is read.
	 */
	private String query = "";
	private String projection = "";
	private String sort = "";
	private int limit = 0;
	private int skip = 0;
	private boolean allowDiskUse = false;
	private String collation = null;
		
	public QueryBookmark(String json) {
		// A null JSON string leaves every field at its default and, unlike the parsing path,
		// assigns no id.
		if (json == null) {
			return;
		}
		
		final Document doc = Document.parse(json);
		this.load(doc, null);
		
		// Each parsed bookmark gets a random id, which fromMap replaces with the stored id when
		// one exists.
		this.setId(UUID.randomUUID());
	}
	
	private void load(final Document doc, UUID connectionEntryId) {
		if (doc.containsKey(QueryField.QUERY.getFieldValue())) {
			// A key present with a null value gives an empty query, while projection and sort
			// below take the stored value as it is.
			this.query = doc.getString(QueryField.QUERY.getFieldValue()) != null ? doc.getString(QueryField.QUERY.getFieldValue()) : ""; 
		}
		if (doc.containsKey(QueryField.PROJECTION.getFieldValue())) {
			this.projection = doc.getString(QueryField.PROJECTION.getFieldValue());
		}
		if (doc.containsKey(QueryField.SORT.getFieldValue())) {
			this.sort = doc.getString(QueryField.SORT.getFieldValue());
		}
		if (doc.containsKey(QueryField.LIMIT.getFieldValue())) {
			Integer value = this.toInteger(doc.get(QueryField.LIMIT.getFieldValue()));
			// Negative values, including toInteger's -1 for unreadable input, keep the default 0.
			if (0 <= value.intValue()) {
				this.limit = value.intValue();
			}
		}
		if (doc.containsKey(QueryField.SKIP.getFieldValue())) {
			Integer value = this.toInteger(doc.get(QueryField.SKIP.getFieldValue()));
			if (0 <= value.intValue()) {
				this.skip = value.intValue();
			}
		}
		if (doc.containsKey(QueryField.NAME.getFieldValue())) {
			this.setName(doc.getString(QueryField.NAME.getFieldValue()));
		}
		if (doc.containsKey(QueryField.TIMESTAMP.getFieldValue())) {
			Long millis = doc.getLong(QueryField.TIMESTAMP.getFieldValue());
			this.setTimestamp(Instant.ofEpochMilli(millis));
		}
		// This checks the value rather than the key, so a key holding null leaves allowDiskUse
		// false. For collation, only a string is taken.
		if (doc.get(QueryField.ALLOW_DISK_USE.getFieldValue()) != null) {
			this.allowDiskUse = doc.getBoolean(QueryField.ALLOW_DISK_USE.getFieldValue());
		}
		if (doc.get(QueryField.COLLATION.getFieldValue()) instanceof String) {
			this.collation = doc.getString(QueryField.COLLATION.getFieldValue());
		}
		// The JSON path passes null here, and fromMap sets the real connection id afterwards.
		this.setConnectionId(connectionEntryId);
	}
	
	/**
	 * missingId is set to true only when the map has no usable id and a random one is generated,
	 * which lets the caller know a new id was made.
	 */
	public static QueryBookmark fromMap(Map map, AtomicBoolean missingId) {
		final Document doc = new Document(map);
		QueryBookmark query = new QueryBookmark(BsonUtils.toJson(doc));
		// A blank name is replaced by a numbered default, and the shared static counter rises by
		// one each time, so successive blank bookmarks get successive numbers.
		if (StringUtils.isBlank(query.getName())) {
			BookmarkCounter.blankCount++;
			query.setName("Nimbus Blank Bookmark Entry " + BookmarkCounter.blankCount);
		}
		
		String connectionEntryIdText = (String)map.get(getConnectionIdKey());
		// An empty or missing string means no connection. A non-empty malformed one makes
		// UUID.fromString throw IllegalArgumentException.
		UUID connectionEntryId = ((connectionEntryIdText != null && !connectionEntryIdText.isEmpty())) ? UUID.fromString(connectionEntryIdText) : null;
		query.setConnectionId(connectionEntryId);
		query.setParentId((String)map.get(getParentIdKey()));
		query.readMetadata(map);
		
		String idText = (String)map.get(getIdKey());
		UUID id = ((idText != null && !idText.isEmpty())) ? UUID.fromString(idText) : null;
		if (id == null) {
			id = UUID.randomUUID();
			missingId.set(true);
		}
		query.setId(id);
		
		return query;
	}
	
	public QueryBookmark copy() {
		// Round-trips through the map form to copy every field, then gives the copy a new id and
		// no parent.
		QueryBookmark result = QueryBookmark.fromMap(this.toMap(), new AtomicBoolean());
		result.setId(UUID.randomUUID());
		result.setParentId(null);
		return result;
	}
	
	/**
	 * Both "25" and 25 give 25, while any other type, such as a Long, gives -1. A non-numeric
	 * string makes parseInt throw NumberFormatException.
	 */
	private Integer toInteger(Object o) {
		Integer result = -1;
		if (o instanceof String) {
			result = Integer.parseInt((String)o);
		} else if (o instanceof Integer) {
			result = (Integer)o;
		}
		return result;
	}
	
	public Map toMap() {
		Map map = new HashMap<>();
		// A missing id is stored as an empty string, which fromMap treats as absent and replaces.
		map.put(getIdKey(), this.getId() != null ? this.getId().toString() : "");
		map.put(getConnectionIdKey(), FileNameUtils.toStringOrEmpty(getConnectionId()));
		map.put(getParentIdKey(), this.getParentId());
		map.put(QueryField.QUERY.getFieldValue(), this.query);
		map.put(QueryField.PROJECTION.getFieldValue(), this.projection);
		map.put(QueryField.SORT.getFieldValue(), this.sort);
		// Limit and skip are stored as strings, so 25 becomes "25" and toInteger parses it back on
		// load.
		map.put(QueryField.LIMIT.getFieldValue(), Integer.toString(this.limit));
		map.put(QueryField.SKIP.getFieldValue(), Integer.toString(this.skip));
		map.put(QueryField.ALLOW_DISK_USE.getFieldValue(), this.allowDiskUse);
		map.put(QueryField.COLLATION.getFieldValue(), this.collation);
		if (this.name != null) {
			map.put(QueryField.NAME.getFieldValue(), this.name);
		}
		if (this.getTimestamp() != null) {
			// The timestamp is stored as epoch milliseconds and read back with getLong in load.
			map.put(QueryField.TIMESTAMP.getFieldValue(), getTimestamp().toEpochMilli());
		}
		if (this.metadata != null) {
			map.put(getMetadataKey(), GsonUtils.getGson().toJson(this.metadata.toMap()));
		}
		return map;
	}
	
	public Map toPersistentMap() {
		Map map = this.toMap();
		Object connectionEntryIdText = map.get(getConnectionIdKey());
		// Transient connections are not persisted. Their id becomes an empty string, which fromMap
		// reads back as no connection.
		if (!StringUtils.isBlank((String)connectionEntryIdText)) {
			UUID connectionEntryId = UUID.fromString((String)connectionEntryIdText);
			if (HistorySource.isTransientConnection(connectionEntryId)) {
				map.put(getConnectionIdKey(), "");
			}
		}
		return map;
	}

	@Override
	public boolean isSameQuery(HistoryEntry bookmark) {
		if (bookmark instanceof QueryBookmark) {
			QueryBookmark query = (QueryBookmark)bookmark;
			// Collations must match exactly, with null equal only to null. The text fields below
			// are compared after trimming, so "{a:1} " matches "{a:1}". Names, ids and timestamps
			// are not compared.
			if (this.collation == null) {
				if (query.collation != null) {
					return false;
				}
			} else if (!this.collation.equals(query.collation)) {
				return false;
			}
			return this.query.trim().equals(query.query.trim())
				&& this.projection.trim().equals(query.projection.trim())
				&& this.sort.trim().equals(query.sort.trim())
				&& this.limit == query.limit
				&& this.skip == query.skip
				&& this.allowDiskUse == query.allowDiskUse;
		}
		return false;
	}
	
	public String describe() {
		// One-line summary that leaves out the collation.
		StringBuilder result = new StringBuilder();
		result.append("Query: ");
		result.append(this.query);
		result.append(" Projection: ");
		result.append(this.projection);
		result.append(" Sort: ");
		result.append(this.sort);
		result.append(" Skip: ");
		result.append(this.skip);
		result.append(" Limit: ");
		result.append(this.limit);
		
		result.append(" Allow Disk Use: ");
		result.append(this.allowDiskUse);
		return result.toString();
	}
	
	public String describeForExport() {
		
		// Query, projection and sort are pretty-printed at the editor's configured line width. The
		// collation is added only when it is non-empty.
		int width = EditorPreferences.getInstance().getLineWidth();
		JsonFormatter formatter = new JsonFormatter(width);
		
		StringBuilder result = new StringBuilder();
		result.append("Query: ");
		result.append(formatter.format(this.query));
		result.append(System.lineSeparator());
		result.append("Projection: ");
		result.append(formatter.format(this.projection));
		result.append(System.lineSeparator());
		result.append("Sort: ");
		result.append(formatter.format(this.sort));
		result.append(System.lineSeparator());
		result.append("Skip: ");
		result.append(this.skip);
		result.append(" Limit: ");
		result.append(this.limit);
		
		result.append(System.lineSeparator());
		result.append(System.lineSeparator());
		result.append("Allow Disk Use: ");
		result.append(this.allowDiskUse);
		
		if (!Strings.isNullOrEmpty(this.collation)) {
			result.append(System.lineSeparator());
			result.append("Collation: ");
			result.append(formatter.format(this.collation));
		}
		
		return result.toString();
	}

	@Override
	public ItemType getItemKind() {
		return queryType();
	}
	
	public static ItemType queryType() {
		return ItemType.QUERY;
	}

	@Override
	public HistorySource getSourceKind() {
		return HistorySource.COLLECTION_VIEW;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		QueryBookmark that = (QueryBookmark) o;
		// Equal only when isSameQuery holds and the superclass also considers the two equal.
		return isSameQuery(that) && super.equals(o);
	}

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), query, projection, sort, limit, skip, name, allowDiskUse, collation);
	}

	public String getQuery() {
		return query;
	}

	public String getProjection() {
		return projection;
	}

	public String getSort() {
		return sort;
	}

	public int getLimit() {
		return limit;
	}

	public int getSkip() {
		return skip;
	}

	public boolean isAllowDiskUse() {
		return allowDiskUse;
	}

	public String getCollation() {
		return collation;
	}

	@Override
	public String toXml() {
		return XStreamHolder.getXStream().toXML(this.toPersistentMap());
	}

	@Override
	public ItemCategory getCategory() {
		return getItemKind();
	}

	@Override
	public Item duplicate() {
		return copy();
	}
}
