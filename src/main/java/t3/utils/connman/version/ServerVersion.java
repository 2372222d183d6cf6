package t3.utils.connman.version;

import java.util.Arrays;

/**
 * A MongoDB server version such as 4.0.0, compared part by part; missing parts count as 0.
 */
public final class ServerVersion {

    private final int[] parts;

    private ServerVersion(int[] parts) {
        this.parts = parts;
    }

    public static ServerVersion of(int... parts) {
        // Cloned so later changes to the caller's array do not change this version.
        return new ServerVersion(parts.clone());
    }

    /**
     * The version of a text such as the "version" of buildInfo ("4.0.0", "7.0.2-rc1"); the
     * numbers before any suffix count.
     */
    public static ServerVersion parse(String text) {
        // Runs of non-digits split the text, so "7.0.2-rc1" gives 7, 0, 2, 1 and limit(3) drops
        // the 1. A leading non-digit leaves an empty item, which the filter removes.
        String[] items = text.split("[^0-9]+");
        return new ServerVersion(Arrays.stream(items).filter(s -> !s.isEmpty()).limit(3).mapToInt(Integer::parseInt).toArray());
    }

    public boolean isAtLeast(ServerVersion other) {
        return compareTo(other) >= 0;
    }

    public boolean isBefore(ServerVersion other) {
        return compareTo(other) < 0;
    }

    private int compareTo(ServerVersion other) {
        // Runs to the longer length with missing parts read as 0, so 4.0 and 4.0.0 compare equal.
        for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
            int diff = Integer.compare(part(i), other.part(i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private int part(int index) {
        return index < parts.length ? parts[index] : 0;
    }
}
