/*
 * Keeps Date values as they are and reads integer and long values as milliseconds since the epoch,
 * so 1000 is one second after it; strings go to the base class, which throws.
 */
package t3.sqlnosql;

import java.util.Date;

class DateConverter extends ValueConverter {

    @Override
    public Object fromDate(Date value) {
        return value;
    }

    @Override
    public Object fromInteger(Integer value) {
        return fromDate(new Date(value));
    }

    @Override
    public Object fromLong(Long value) {
        return fromDate(new Date(value));
    }

    @Override
    public Object fromString(String value) {
        return super.fromString(value);
    }
}
