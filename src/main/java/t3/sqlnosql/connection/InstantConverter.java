/*
 * Turns a column value into an Instant in UTC: strings in the fixed millisecond pattern are
 * parsed, timestamps and dates are read as UTC wall-clock times, and any other type, or a string
 * that fails to parse, yields an empty Optional.
 */
package t3.sqlnosql.connection;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Optional;
import java.util.TimeZone;

import t3.sqlnosql.value.ColumnValue;

public class InstantConverter implements ValueConverter {
   @Override
   public Optional convert(ColumnValue col) {
      Object object = col.getValue();
      // A new format per call avoids sharing SimpleDateFormat, which is not thread-safe; with UTC
      // set, a parsed text of midnight gives the instant of midnight UTC.
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
      format.setTimeZone(TimeZone.getTimeZone("UTC"));
      Instant instant = null;
      if (object instanceof String) {
         try {
            instant = format.parse((String) object).toInstant();
         } catch (ParseException e) {
            return Optional.empty();
         }
      } else if (object instanceof Timestamp) {
         // The timestamp's local fields are taken as UTC rather than converted from the JVM zone,
         // matching how strings are parsed.
         instant = ((Timestamp) object).toLocalDateTime().atZone(ZoneOffset.UTC).toInstant();
      } else {
         if (!(object instanceof Date)) {
            return Optional.empty();
         }

         // A java.sql.Date prints as year-month-day, so the date is reparsed without a zone and
         // placed at midnight UTC.
         instant = LocalDate.parse(object.toString()).atStartOfDay(ZoneOffset.UTC).toInstant();
      }

      return Optional.of(instant);
   }
}
