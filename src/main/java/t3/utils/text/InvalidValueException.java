package t3.utils.text;

/**
 * Text that is not a valid value of the kind asked for (the t3.utils.parsing and
 * t3.utils.validation InvalidValueException are this class).
 */
public class InvalidValueException extends Exception {

    public InvalidValueException(String message) {
        super(message);
    }
}
