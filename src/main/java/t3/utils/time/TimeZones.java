package t3.utils.time;

import java.time.Instant;
import java.util.Comparator;

/**
 * Time helpers.
 */
public final class TimeZones {

    private TimeZones() {
    }

    /**
     * Orders two instants, a missing one (never) first.
     */
    public static int compare(Instant first, Instant second) {
        return Comparator.nullsFirst(Comparator.<Instant>naturalOrder()).compare(first, second);
    }
}
