package t3.utils.document;

import java.util.Arrays;

/**
 * The type of a document node's value: the BSON types, and the node kinds of the document tree
 * (OBJECT, ARRAY_DOCUMENT, MIXED, UNKNOWN).
 */
public enum FieldType implements t3.utils.gui.colors.Colorable {
    /**
     * Descriptions are shown in the type column, and fromString matches them too.
     */
    ARRAY("Array"),
    ARRAY_DOCUMENT("Array Document"),
    BINARY("Binary"),
    BOOLEAN("Boolean"),
    CODE("Code"),
    CODE_WITH_SCOPE("Code with Scope"),
    DATE("Date"),
    DOCUMENT("Document"),
    MIXED("Mixed"),
    NULL("Null"),
    NUMBER("Double"),
    NUMBER_DECIMAL("Decimal128"),
    NUMBER_INT("Int32"),
    NUMBER_LONG("Int64"),
    OBJECT("Object"),
    OBJECT_ID("ObjectId"),
    REGEX("Regular Expression"),
    STRING("String"),
    SYMBOL("Symbol"),
    TIMESTAMP("Timestamp"),
    UNDEFINED("Undefined"),
    UNKNOWN("Unknown");

    private final String description;

    FieldType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The type with this description or constant name, ignoring case; UNKNOWN for any other text.
     */
    public static FieldType fromString(String text) {
        // First match in declaration order; e.g. "int32" and "number_int" both give NUMBER_INT,
        // "double" gives NUMBER, null gives UNKNOWN.
        return Arrays.stream(values())
                .filter(type -> type.description.equalsIgnoreCase(text) || type.name().equalsIgnoreCase(text))
                .findFirst()
                .orElse(UNKNOWN);
    }

    /**
     * The types a user can give a field.
     */
    public static FieldType[] getSelectableTypes() {
        // Leaves out ARRAY_DOCUMENT, CODE_WITH_SCOPE, MIXED, OBJECT, UNDEFINED and UNKNOWN.
        return new FieldType[] {ARRAY, BINARY, BOOLEAN, CODE, DATE, DOCUMENT, NULL, NUMBER, NUMBER_DECIMAL,
                NUMBER_INT, NUMBER_LONG, OBJECT_ID, REGEX, STRING, SYMBOL, TIMESTAMP};
    }
}
