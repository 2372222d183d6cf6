package t3.eldanex.gui.history;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extra values a history entry carries, stored as JSON with the entry.
 */
public class HistoryMetadata {
    private final Map values;

    public HistoryMetadata(Map values) {
        // Copies the map in key order, so later changes to the argument do not reach it.
        this.values = new LinkedHashMap(values);
    }

    public Map toMap() {
        return values;
    }
}
