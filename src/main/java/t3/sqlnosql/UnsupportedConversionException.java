package t3.sqlnosql;

/**
 * Signals that a converter does not take values of the given Java type.
 */
public class UnsupportedConversionException extends ConversionException {

}
