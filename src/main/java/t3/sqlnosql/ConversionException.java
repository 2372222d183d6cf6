/*
 * Unchecked exception, with no message, thrown when a value cannot be converted to the target
 * type.
 */
package t3.sqlnosql;

public class ConversionException extends RuntimeException {

}
