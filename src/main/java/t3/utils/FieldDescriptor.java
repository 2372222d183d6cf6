package t3.utils;

import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * One editable field of a model: its value type, how it is written and read, and its label.
 */
public class FieldDescriptor<T, C> implements FormField {
    /**
     * The value's class, kept at run time because generic types are erased.
     */
    private final Class<T> type;
    private final BiConsumer<C, T> setter;
    private final Function<C, T> getter;
    private final String label;

    public FieldDescriptor(Class<T> type, BiConsumer<C, T> setter, Function<C, T> getter, String label) {
        this.type = type;
        this.setter = setter;
        this.getter = getter;
        this.label = label;
    }

    public Class<T> getType() {
        return type;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public T get(C model) {
        return getter.apply(model);
    }

    /**
     * Writes through the setter; the value isn't checked against the type here.
     */
    public void set(C model, T value) {
        setter.accept(model, value);
    }
}
