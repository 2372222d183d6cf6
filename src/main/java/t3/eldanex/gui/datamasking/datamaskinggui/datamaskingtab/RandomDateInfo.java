/*
 * Holds the lower and upper date bounds and a time zone id for random-date masking, starting from
 * MaskingDefaults values. toMap writes each date with Date.toString and the zone id as stored.
 * fromMap reads the zone first and then parses both dates with a fixed US-locale pattern in that
 * zone.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.pmw.tinylog.Logger;

public class RandomDateInfo implements DMConfigurationInfo {

    Date randomInfDate = MaskingDefaults.RANDOM_INF_DATE;
    Date randomSupDate = MaskingDefaults.RANDOM_SUP_DATE;
    String timezoneRandomDate = MaskingDefaults.TIMEZONE_RANDOM_DATE;


    public RandomDateInfo() {
    }

    public Date getRandomInfDate() {
        return this.randomInfDate;
    }

    public void setRandomInfDate(Date randomInfDate) {
        this.randomInfDate = randomInfDate;
    }

    public Date getRandomSupDate() {
        return this.randomSupDate;
    }

    public void setRandomSupDate(Date randomSupDate) {
        this.randomSupDate = randomSupDate;
    }

    public String getTimezoneRandomDate() {
        return this.timezoneRandomDate;
    }

    public void setTimezoneRandomDate(String timezoneRandomDate) {
        this.timezoneRandomDate = timezoneRandomDate;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RandomDateInfo)) {
            return false;
        }
        RandomDateInfo otherOptions = (RandomDateInfo) obj;
        // Compares all three fields by value; the Date comparison uses the exact instant in
        // milliseconds.
        return this.randomInfDate.equals(otherOptions.randomInfDate)
                && this.randomSupDate.equals(otherOptions.randomSupDate)
                && this.timezoneRandomDate.equals(otherOptions.timezoneRandomDate);
    }

    @Override
    public void fromMap(Map data) {

        Object infDateString = data.get("randomInfDate");
        Object supDateString = data.get("randomSupDate");
        Object timeZoneObject = data.get("timezoneRandomDate");

        // A new formatter is created per call because SimpleDateFormat keeps mutable parsing
        // state.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.US);

        // The zone has to be applied before parsing so both dates are read in the stored zone;
        // TimeZone.getTimeZone returns GMT for an id it does not recognize.
        if (timeZoneObject != null) {
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone((String) timeZoneObject));
            this.setTimezoneRandomDate((String) timeZoneObject);
        }

        // A missing key or an unparsable string leaves the current bound unchanged; parse errors
        // are only logged.
        if (infDateString != null) {
            try {
                this.setRandomInfDate(simpleDateFormat.parse((String) infDateString));

            } catch (ParseException e) {
                Logger.error(e);
            }
        }

        if (supDateString != null) {
            try {
                this.setRandomSupDate(simpleDateFormat.parse((String) supDateString));

            } catch (ParseException e) {
                Logger.error(e);
            }
        }
    }

    @Override
    public void toMap(Map data) {
        // Date.toString formats in the JVM default time zone, not in timezoneRandomDate.
        data.put("randomInfDate", this.getRandomInfDate().toString());
        data.put("randomSupDate", this.getRandomSupDate().toString());
        data.put("timezoneRandomDate", this.getTimezoneRandomDate());
    }

}
