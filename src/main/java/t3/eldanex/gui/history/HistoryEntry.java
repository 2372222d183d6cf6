package t3.eldanex.gui.history;

import java.time.Instant;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import t3.items.Item;
import t3.items.ItemCategory;
import t3.items.ItemType;
import t3.utils.json.GsonUtils;

/**
 * An entry of a history store: a past or bookmarked item with its id, name, time, the
 * connection it was made on and the entry it was copied from. Entries are equal when their ids
 * are.
 */
public abstract class HistoryEntry implements Item {
    private UUID id;
    protected String name;
    /**
     * Defaults to when this object was made; setTimestamp replaces it.
     */
    private Instant timestamp = Instant.now();
    private UUID connectionId;
    private String parentId;
    protected HistoryMetadata metadata;

    /**
     * Key names in the stored map; reading and writing must use the same ones so that entries
     * round-trip.
     */
    public static String getIdKey() {
        return "id";
    }

    public static String getConnectionIdKey() {
        return "connectionId";
    }

    public static String getParentIdKey() {
        return "parentId";
    }

    public static String getMetadataKey() {
        return "metadata";
    }

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Instant getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Instant timestamp) {
        this.timestamp = timestamp;
    }

    public UUID getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(UUID connectionId) {
        this.connectionId = connectionId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Takes the metadata stored as JSON under the metadata key, when there is some.
     */
    protected void readMetadata(Map map) {
        Object json = map.get(getMetadataKey());
        // The metadata must be stored as a JSON string. A missing key or a value of any other type
        // leaves the current metadata as it is.
        if (json instanceof String) {
            metadata = new HistoryMetadata(GsonUtils.getGson().fromJson((String) json, Map.class));
        }
    }

    public abstract boolean isSameQuery(HistoryEntry entry);

    public abstract ItemType getItemKind();

    public abstract HistorySource getSourceKind();

    public abstract String toXml();

    @Override
    public abstract ItemCategory getCategory();

    @Override
    public abstract Item duplicate();

    @Override
    public boolean equals(Object o) {
        // Identity is the id alone. Two entries with null ids are equal, and a change of name or
        // time affects neither equals nor hashCode.
        return o instanceof HistoryEntry && Objects.equals(id, ((HistoryEntry) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
