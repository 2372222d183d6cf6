package t3.utils;

import java.util.List;

/**
 * Makes names that are not taken yet.
 */
public final class NameGenerator {

    private NameGenerator() {
    }

    /**
     * The name itself when it is free, otherwise the name followed by " (2)", " (3)" and so on.
     */
    public static String uniqueName(String name, List<String> taken) {
        // With an empty list every name is free and comes back unchanged.
        if (!taken.contains(name)) {
            return name;
        }
        // Numbering starts at 2, so the first clash of "Query" gives "Query (2)".
        int i = 2;
        // Takes the lowest free number from 2 up, so gaps are filled first.
        while (taken.contains(name + " (" + i + ")")) {
            i++;
        }
        return name + " (" + i + ")";
    }
}
