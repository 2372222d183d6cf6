package t3.utils.tab;

import java.util.LinkedHashMap;
import java.util.Map;

import t3.utils.FeatureName;

/**
 * A tab of the main window whose values are saved in the settings with its type and version and
 * come back from there (see {@link TabHost}); a subclass names its type, version, the licensed
 * feature it needs (none by default) and the view that shows it.
 */
public abstract class TabModel {

    /**
     * The key the type is saved under; toMap writes it after the values, so a value put under the
     * same key never survives saving.
     */
    private static final String TYPE_KEY = "type";
    private static final String VERSION_KEY = "version";

    private final Map<String, Object> values;

    protected TabModel() {
        // Insertion order is kept, so the saved map lists values in the order they were put.
        values = new LinkedHashMap<>();
    }

    /**
     * A tab of the saved values, as {@link #toMap()} wrote them.
     */
    protected TabModel(Map<String, Object> map) {
        // Copied, so the caller's map is never changed by the removals below.
        values = new LinkedHashMap<>(map);
        // Type and version are dropped from the values, so toMap always writes the subclass's
        // current ones, even for a map saved by an older version of the tab.
        values.remove(TYPE_KEY);
        values.remove(VERSION_KEY);
    }

    public abstract int getVersion();

    public abstract String getType();

    /**
     * The licensed feature the tab needs; null for none.
     */
    public FeatureName getAppFeature() {
        return null;
    }

    public abstract TabView createTabView(TabContext context);

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    /**
     * The values to save, with the type and version.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>(values);
        map.put(TYPE_KEY, getType());
        map.put(VERSION_KEY, getVersion());
        return map;
    }

    static Object typeOf(Map<?, ?> map) {
        return map.get(TYPE_KEY);
    }

    static Object versionOf(Map<?, ?> map) {
        return map.get(VERSION_KEY);
    }
}
