package t3.eldanex.gui.history;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A list of history entries kept in a settings file, newest first, read on first use and written
 * on each change.
 */
public abstract class HistoryStore {
    /** The most entries a store keeps. */
    public static final int MAX_ENTRIES = 200;

    private List<HistoryEntry> entries;

    protected abstract String getTitle();

    protected abstract String getSettingsFileName();

    /**
     * The stored entries, or null when none are stored.
     */
    protected abstract List<? extends HistoryEntry> loadEntries();

    /**
     * The stored entries as maps, or null when none are stored.
     */
    protected abstract List<Map> readStoredMaps();

    protected abstract boolean saveEntries();

    public abstract List<HistoryEntry> search(String searchString);

    /**
     * The key the entries are stored under: the settings file's name.
     */
    protected String getStorageKey() {
        return getSettingsFileName();
    }

    /**
     * The live list of entries, read on first use.
     */
    public List<HistoryEntry> getEntries() {
        // Loaded only once; later calls return this same list, not a copy.
        if (entries == null) {
            List<? extends HistoryEntry> loaded = loadEntries();
            // Copied into an ArrayList so that add can insert and remove, whatever list type
            // loadEntries returns.
            entries = loaded == null ? new ArrayList<>() : new ArrayList<>(loaded);
        }
        return entries;
    }

    /**
     * The entries, at most MAX_ENTRIES of them, in a list that can be changed.
     */
    protected <T extends HistoryEntry> List<T> normalizeEntries(List<T> list) {
        // The copy detaches the result from the argument. For example, 250 entries give the first
        // 200.
        return new ArrayList<>(list.subList(0, Math.min(list.size(), MAX_ENTRIES)));
    }

    /**
     * Puts the entry first and writes the store.
     */
    public boolean add(HistoryEntry entry) {
        List<HistoryEntry> list = getEntries();
        list.add(0, entry);
        // The oldest entries are dropped from the end: adding to 200 entries leaves 200, with the
        // last one gone.
        while (list.size() > MAX_ENTRIES) {
            list.remove(list.size() - 1);
        }
        // The list has changed in memory even when the write fails; the result reports only the
        // write.
        return saveEntries();
    }
}
