/*
 * Holds the time and increment that TimestampEditor parses; a null field means that part was not
 * found.
 */
package t3.utils.docsview.bson.editors;

import java.time.Instant;

class TimestampParts {
    public Instant time;
    public Integer inc;
    final TimestampEditor owner;

    TimestampParts(TimestampEditor e) {
        owner = e;
        time = null;
        inc = null;
    }
}
