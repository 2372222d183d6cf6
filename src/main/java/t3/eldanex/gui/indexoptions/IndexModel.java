package t3.eldanex.gui.indexoptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bson.Document;

import t3.eldanex.gui.index.model.IndexOptions;
import t3.utils.connman.version.ServerVersion;
import t3.utils.document.Collation;

/**
 * The index the index dialog edits: its key fields in order, its name and options, and the
 * server it is made on; the pages call notifyChanged after each edit.
 */
public class IndexModel {

    private final IndexOptions indexOptions = new IndexOptions();
    private final ServerVersion serverVersion;
    private final boolean readOnly;
    private final List<Runnable> changeListeners = new ArrayList<>();
    /**
     * A Document keeps insertion order, and that order is the index key order.
     */
    private Document keys = new Document();
    private String name = "";

    /**
     * A model of the stored index, as listIndexes describes it, or of a new index when spec is
     * null. The _id index can only be looked at.
     */
    public IndexModel(Document spec, ServerVersion serverVersion) {
        this.serverVersion = serverVersion;
        // Only the index named "_id_" is read-only. A new index (spec null) never is.
        this.readOnly = spec != null && "_id_".equals(spec.get("name"));
        if (spec != null) {
            // A copy, so the model's keys are not the document inside spec.
            keys = new Document((Document) spec.get("key"));
            name = spec.getString("name");
            indexOptions.setUnique(isTrue(spec.get("unique")));
            indexOptions.setSparse(isTrue(spec.get("sparse")));
            indexOptions.setHidden(isTrue(spec.get("hidden")));
            // Numbers may come as int, long or double and are read through Number, so 3600.0
            // becomes 3600.
            indexOptions.setExpireAfterSeconds(spec.get("expireAfterSeconds") == null ? null : ((Number) spec.get("expireAfterSeconds")).longValue());
            indexOptions.setCollation(spec.get("collation") == null ? null : new Collation((Document) spec.get("collation")));
            indexOptions.setLowerBound(toDouble(spec.get("min")));
            indexOptions.setUpperBound(toDouble(spec.get("max")));
            // Absent options stay null, which toSpec reads as "not set".
            indexOptions.setBitPrecision(spec.get("bits") == null ? null : ((Number) spec.get("bits")).intValue());
            indexOptions.setSphereVersion(spec.get("2dsphereIndexVersion") == null ? null : ((Number) spec.get("2dsphereIndexVersion")).intValue());
            indexOptions.setBucketSize(toDouble(spec.get("bucketSize")));
        }
    }

    private static boolean isTrue(Object value) {
        // A flag may be stored as a number: 1 or 1.0 is true, 0 is false, and any other type is
        // false.
        return value instanceof Boolean ? (Boolean) value : value instanceof Number && ((Number) value).doubleValue() != 0;
    }

    private static Double toDouble(Object value) {
        return value == null ? null : ((Number) value).doubleValue();
    }

    public IndexOptions getIndexOptions() {
        return indexOptions;
    }

    public ServerVersion getServerVersion() {
        return serverVersion;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Hidden indexes came with MongoDB 4.4.
     */
    public boolean isHiddenSupported() {
        return serverVersion.isAtLeast(ServerVersion.of(4, 4));
    }

    public void addChangeListener(Runnable listener) {
        changeListeners.add(listener);
    }

    public void notifyChanged() {
        // Listeners run in the order they were added, on the calling thread.
        for (Runnable listener : changeListeners) {
            listener.run();
        }
    }

    /**
     * The key fields in order, each with its type: 1, -1, "2d", "2dsphere", "text", "hashed" or
     * "geoHaystack".
     */
    public Document getKeys() {
        return keys;
    }

    public void setKeys(Document keys) {
        this.keys = keys;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The index as createIndexes takes it: key, name (by default the server's own naming, as
     * "a_1_b_-1"), and the options that are set.
     */
    public Document toSpec() {
        Document spec = new Document("key", keys);
        // A blank or all-space name gets the server-style default. For example, {a: 1, b: -1}
        // gives "a_1_b_-1" and {loc: "2dsphere"} gives "loc_2dsphere".
        if (name.isBlank()) {
            List<String> parts = new ArrayList<>();
            for (Map.Entry<String, Object> key : keys.entrySet()) {
                parts.add(key.getKey() + "_" + key.getValue());
            }
            spec.append("name", String.join("_", parts));
        } else {
            // A given name is trimmed, so " idx " becomes "idx".
            spec.append("name", name.trim());
        }
        // Flags are written only when true, so an option that is off is absent from the spec
        // rather than false.
        if (indexOptions.isUnique()) {
            spec.append("unique", true);
        }
        if (indexOptions.isSparse()) {
            spec.append("sparse", true);
        }
        if (indexOptions.isHidden()) {
            spec.append("hidden", true);
        }
        // Only null options are left out. A zero, such as expireAfterSeconds 0, is still written.
        putIfSet(spec, "expireAfterSeconds", indexOptions.getExpireAfterSeconds());
        putIfSet(spec, "collation", indexOptions.getCollation() == null ? null : indexOptions.getCollation().getValue());
        putIfSet(spec, "min", indexOptions.getLowerBound());
        putIfSet(spec, "max", indexOptions.getUpperBound());
        putIfSet(spec, "bits", indexOptions.getBitPrecision());
        putIfSet(spec, "2dsphereIndexVersion", indexOptions.getSphereVersion());
        putIfSet(spec, "bucketSize", indexOptions.getBucketSize());
        return spec;
    }

    private static void putIfSet(Document spec, String key, Object value) {
        if (value != null) {
            spec.append(key, value);
        }
    }
}
