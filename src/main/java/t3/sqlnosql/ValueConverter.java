/*
 * Resolves a converter for a document field type and defines the conversions any converter can be
 * asked for. Each fromX method here throws UnsupportedConversionException, so subclasses override
 * only the source types they accept and reject the rest. forType looks up a supplier in a static
 * EnumMap, filled once by the static initializer, and returns a new instance on each call.
 */
package t3.sqlnosql;

import com.google.gson.JsonElement;

import java.math.BigDecimal;
import java.util.Date;
import java.util.EnumMap;
import java.util.function.Supplier;
import java.util.stream.Stream;

import t3.utils.document.FieldType;

public class ValueConverter {

    /**
     * Must be declared before the static block: field initializers and static blocks run in text
     * order, so otherwise initialize would find the map null.
     */
    protected static final EnumMap<FieldType, Supplier<ValueConverter>> converterSuppliers = new EnumMap<>(FieldType.class);

    static {
        initialize();
    }

    public static ValueConverter forType(FieldType type) {
        // A null type gets a pass-through converter; a type with no entry gets a plain
        // ValueConverter, which rejects every conversion.
        if (type == null) {
            return new PassThroughConverter();
        }
        return converterSuppliers.getOrDefault(type, ValueConverter::new).get();
    }

    private static void initialize() {
        // Several types share one converter class: CODE, CODE_WITH_SCOPE and SYMBOL all convert as
        // strings, and NUMBER maps to the double converter.
        converterSuppliers.put(FieldType.STRING, StringConverter::new);
        converterSuppliers.put(FieldType.BOOLEAN, BooleanConverter::new);
        converterSuppliers.put(FieldType.REGEX, RegexConverter::new);
        converterSuppliers.put(FieldType.NULL, NullConverter::new);
        converterSuppliers.put(FieldType.BINARY, BinaryConverter::new);
        converterSuppliers.put(FieldType.OBJECT_ID, ObjectIdConverter::new);
        converterSuppliers.put(FieldType.NUMBER, DoubleConverter::new);
        converterSuppliers.put(FieldType.NUMBER_DECIMAL, DecimalConverter::new);
        converterSuppliers.put(FieldType.NUMBER_INT, IntegerConverter::new);
        converterSuppliers.put(FieldType.NUMBER_LONG, LongConverter::new);

        Stream.of(FieldType.ARRAY, FieldType.OBJECT, FieldType.DOCUMENT, FieldType.ARRAY_DOCUMENT)
              .forEach(type -> converterSuppliers.put(type, DocumentConverter::new));

        Stream.of(FieldType.DATE, FieldType.TIMESTAMP)
              .forEach(type -> converterSuppliers.put(type, DateConverter::new));

        Stream.of(FieldType.UNDEFINED, FieldType.UNKNOWN, FieldType.MIXED)
              .forEach(type -> converterSuppliers.put(type, PassThroughConverter::new));

        Stream.of(FieldType.CODE, FieldType.CODE_WITH_SCOPE, FieldType.SYMBOL)
              .forEach(type -> converterSuppliers.put(type, StringConverter::new));
    }

    /**
     * Protected, so instances come only from forType or from subclasses.
     */
    protected ValueConverter() {
    }

    public Object fromString(String value) {
        throw new UnsupportedConversionException();
    }

    public Object fromBoolean(Boolean value) {
        throw new UnsupportedConversionException();
    }

    public Object fromBytes(byte[] value) {
        throw new UnsupportedConversionException();
    }

    public Object fromDate(Date value) {
        throw new UnsupportedConversionException();
    }

    public Object fromDouble(Double value) {
        throw new UnsupportedConversionException();
    }

    public Object fromInteger(Integer value) {
        throw new UnsupportedConversionException();
    }

    public Object fromJson(JsonElement value) {
        throw new UnsupportedConversionException();
    }

    public Object fromLong(Long value) {
        throw new UnsupportedConversionException();
    }

    public Object fromDecimal(BigDecimal value) {
        throw new UnsupportedConversionException();
    }

}
