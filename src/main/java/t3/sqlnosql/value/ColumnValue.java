package t3.sqlnosql.value;

/**
 * One value read from a column of a result row.
 */
public class ColumnValue {
    private final Object value;

    /**
     * The value may be null and is kept as given.
     */
    public ColumnValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
