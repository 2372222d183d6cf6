package t3.utils.document;

/**
 * A value to be written as JSON text by a {@link t3.utils.Serializer}.
 */
public class JsonDocument {

    /**
     * Any value; null until set.
     */
    private Object value;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
