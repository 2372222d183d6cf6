package t3.sqlnosql.connection;

import java.util.Optional;

import t3.sqlnosql.value.ColumnValue;

/**
 * Reads a column value of a live connection in the form its dialect needs; empty when it cannot.
 */
public interface ValueConverter {
   /**
    * Returns a raw Optional, so callers cast the contained value themselves.
    */
   Optional convert(ColumnValue col);
}
