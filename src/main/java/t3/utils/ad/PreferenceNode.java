package t3.utils.ad;

/**
 * One node of the preference tree kept by {@link AppSettings}; its keys live under the node's
 * path, e.g. "T3Wizard/wizards/" + key. Changes are written to disk by {@link #save()}.
 */
public class PreferenceNode implements PreferenceStore {

    private final AppSettings root;
    private final String path;

    PreferenceNode(AppSettings root, String path) {
        this.root = root;
        this.path = path;
    }

    public PreferenceNode child(String name) {
        // Nested nodes extend the path: child "wizards" of "T3Wizard/" stores its keys under
        // "T3Wizard/wizards/".
        return new PreferenceNode(root, path + name + "/");
    }

    @Override
    public String getString(String key) {
        // A missing key gives "", never null.
        return getProperty(key, "");
    }

    /**
     * The stored value, or the given default when there is none.
     */
    public String getProperty(String key, String defaultValue) {
        return root.get(path + key, defaultValue);
    }

    /**
     * Stores the value; null removes the key.
     */
    @Override
    public void putString(String key, String value) {
        // The change stays in memory until save() writes it.
        root.set(path + key, value);
    }

    /**
     * Same as {@link #putString(String, String)}.
     */
    public void put(String key, String value) {
        putString(key, value);
    }

    public void putBoolean(String key, boolean value) {
        // Stored as the text "true" or "false".
        putString(key, String.valueOf(value));
    }

    /**
     * Writes the whole preference tree to disk.
     */
    public void save() {
        // Every node shares one file, so this writes all of them, not just this node.
        root.store();
    }
}
