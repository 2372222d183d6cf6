package t3.utils.text;

/**
 * Text that is not a valid value of the kind asked for.
 */
public class InvalidValueException extends Exception {

    public InvalidValueException(String message) {
        super(message);
    }
}
