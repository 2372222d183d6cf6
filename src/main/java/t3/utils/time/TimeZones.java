package t3.utils.time;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Comparator;

/**
 * Time helpers.
 */
public final class TimeZones {

    private TimeZones() {
    }

    /**
     * The instant as a date-time in the zone.
     */
    public static ZonedDateTime toZoned(Instant instant, ZoneId zone) {
        return instant.atZone(zone);
    }

    /**
     * Orders two instants, a missing one (never) first.
     */
    public static int compare(Instant first, Instant second) {
        return Comparator.nullsFirst(Comparator.<Instant>naturalOrder()).compare(first, second);
    }
}
