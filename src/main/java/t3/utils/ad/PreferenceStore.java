package t3.utils.ad;

/**
 * String preferences by key.
 */
public interface PreferenceStore {

    /**
     * The stored value, or an empty string when there is none.
     */
    String getString(String key);

    /**
     * Stores the value under the key; PreferenceNode removes the key when the value is null.
     */
    void putString(String key, String value);
}
