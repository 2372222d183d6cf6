package t3.utils.gui.colors;

import java.util.HashMap;
import java.util.Map;

import t3.utils.document.FieldType;

/**
 * Something a colour scheme gives a colour: a field type or a syntax token type. Both are enums,
 * kept in a map as their type's simple name and the constant's name.
 */
public interface Colorable {

    default Map toMap() {
        // Only enums may implement this interface; any other implementation makes this cast throw
        // ClassCastException.
        Enum constant = (Enum) this;
        Map<String, Object> map = new HashMap<>();
        map.put("type", constant.getDeclaringClass().getSimpleName());
        map.put("name", constant.name());
        return map;
    }

    /**
     * Any type other than "TokenType" is read as a FieldType; valueOf throws
     * IllegalArgumentException for an unknown name.
     */
    static Colorable fromMap(Map map) {
        String name = (String) map.get("name");
        return "TokenType".equals(map.get("type")) ? TokenType.valueOf(name) : FieldType.valueOf(name);
    }
}
