package t3.utils;

/**
 * A labelled field of a form: the label shown before the control.
 */
public interface FormField {
    /**
     * The text shown before the control; FieldDescriptor returns the label it was built with.
     */
    String getLabel();
}
