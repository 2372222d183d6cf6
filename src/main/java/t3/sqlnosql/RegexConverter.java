/*
 * Compiles string values into Java regex Patterns, turning a syntax error into a
 * ConversionException that carries no message or cause.
 */
package t3.sqlnosql;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

class RegexConverter extends ValueConverter {

    @Override
    public Object fromString(String value) {
        try {
            return Pattern.compile(value);
        } catch (PatternSyntaxException ex) {
            throw new ConversionException();
        }
    }
}
