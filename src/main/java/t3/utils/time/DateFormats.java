package t3.utils.time;

import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import t3.utils.settings.Settings;

/**
 * The date formats of the value editors; the first three format instants, so they carry a zone.
 */
public final class DateFormats {

    private DateFormats() {
    }

    /**
     * Date and time in the given zone with the zone's short name: 2020-01-01 11:00:00.000 CET.
     */
    public static DateTimeFormatter localFormatter(ZoneId zone) {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS zzz", Locale.ROOT).withZone(zone);
    }

    /**
     * ISO form in the settings' time zone: 2020-01-01T11:00:00.000+01:00.
     */
    public static DateTimeFormatter isoFormatter() {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.ROOT).withZone(Settings.getInstance().getZoneId());
    }

    /**
     * ISO form in UTC: 2020-01-01T10:00:00.000Z.
     */
    public static DateTimeFormatter isoUtcFormatter() {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.ROOT).withZone(ZoneOffset.UTC);
    }

    /**
     * The form a date is shown and edited in, for a zoned date-time: 2020-01-01 11:00:00.000 +01:00;
     * Parsers reads it back.
     */
    public static DateTimeFormatter displayFormatter() {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS XXX", Locale.ROOT);
    }
}
