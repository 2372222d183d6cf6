package t3.utils;

/**
 * A document does not describe the BSON object asked for.
 */
public class InvalidBsonException extends Exception {

    /**
     * The message is the exception's detail text, as getMessage returns it.
     */
    public InvalidBsonException(String message) {
        super(message);
    }
}
