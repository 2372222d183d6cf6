/*
 * Holds a colour choice for each colorable key plus an on/off switch, builds the two default
 * schemes, and converts to and from a nested map of plain values for storage. Lookups fall back to
 * the NONE preset for keys with no entry, and the switch affects only getColorOptionIfEnabled.
 * toMap writes the entries as a list in iteration order and fromMap reads that list back into a
 * LinkedHashMap, so a round trip keeps the insertion order.
 */
package t3.utils.gui.colors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import t3.utils.document.FieldType;

public class ColorScheme {

    private boolean enabled;
    /**
     * Order matters because toMap writes entries in iteration order; the constructor stores the
     * given map itself, so later changes by the caller show through.
     */
    private final Map<Colorable, ColorOption> colors;

    public ColorScheme(boolean enabled, Map<Colorable, ColorOption> colors) {
        this.enabled = enabled;
        this.colors = colors;
    }

    public static ColorScheme createDefaultFieldTypeScheme() {
        // Each selectable type first gets NONE so it has an entry. The puts below replace values
        // but keep each key's first position in the LinkedHashMap, so the order follows
        // getSelectableTypes, and a listed type that is not selectable is appended at the end.
        Map<Colorable, ColorOption> colors = new LinkedHashMap<>();
        FieldType[] selectableTypes = FieldType.getSelectableTypes();
        for (FieldType selectableType : selectableTypes) {
            colors.put(selectableType, ColorPreset.NONE);
        }
        colors.put(FieldType.ARRAY, ColorPreset.BROWN);
        colors.put(FieldType.BOOLEAN, ColorPreset.PINK);
        colors.put(FieldType.NUMBER_DECIMAL, ColorPreset.PURPLE);
        colors.put(FieldType.NUMBER, ColorPreset.RED);
        colors.put(FieldType.NUMBER_INT, ColorPreset.BLUE);
        colors.put(FieldType.NUMBER_LONG, ColorPreset.VIOLET);
        colors.put(FieldType.OBJECT, ColorPreset.TURQUOISE);
        colors.put(FieldType.STRING, ColorPreset.GREEN);
        return new ColorScheme(true, colors);
    }

    public static ColorScheme createDefaultSyntaxScheme() {
        Map<Colorable, ColorOption> colors = new LinkedHashMap<>();
        colors.put(TokenType.IDENTIFIER, ColorPreset.NONE);
        colors.put(TokenType.NUMBER, ColorPreset.BLUE);
        colors.put(TokenType.STRING, ColorPreset.GREEN);
        colors.put(TokenType.KEYWORD, ColorPreset.PINK);
        colors.put(TokenType.PUNCTUATION, ColorPreset.NONE);
        colors.put(TokenType.COMMENT, ColorPreset.GREY);
        return new ColorScheme(true, colors);
    }

    public ColorOption getColorOption(Colorable colorable) {
        return colors.getOrDefault(colorable, ColorPreset.NONE);
    }

    public ColorOption getColorOptionIfEnabled(Colorable colorable) {
        // Uses the same NONE fallback as getColorOption, but answers NONE for every key while the
        // scheme is disabled and leaves the stored choices untouched.
        return enabled ? colors.getOrDefault(colorable, ColorPreset.NONE) : ColorPreset.NONE;
    }

    public boolean isColorsEnabled() {
        return this.enabled;
    }

    public void setColorsEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Map toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("colorsEnabled", enabled);
        List<Map> colorDefinitions = new ArrayList<>();
        for (Map.Entry<Colorable, ColorOption> entry : colors.entrySet()) {
            // Each entry becomes a map with "colorable" and "colorOption" keys, filled by the
            // key's and the value's own toMap.
            Map colorDefinitionMap = new HashMap();
            colorDefinitionMap.put("colorable", entry.getKey().toMap());
            colorDefinitionMap.put("colorOption", entry.getValue().toMap());
            colorDefinitions.add(colorDefinitionMap);
        }
        map.put("colorDefinitions", colorDefinitions);
        return map;
    }

    public static ColorScheme fromMap(Map map) {
        Map<Colorable, ColorOption> colors = new LinkedHashMap<>();
        List<Map> colorDefinitions = (List<Map>) map.get("colorDefinitions");
        // Definitions are read in list order; if two share an equal colorable, the later value
        // wins and the key keeps its first position. A missing "colorDefinitions" list throws a
        // NullPointerException here.
        for (Map colorDefinition : colorDefinitions) {
            colors.put(Colorable.fromMap((Map) colorDefinition.get("colorable")),
                    ColorOption.fromMap((Map) colorDefinition.get("colorOption")));
        }
        // Unboxing makes a missing "colorsEnabled" key throw a NullPointerException.
        boolean colorsEnabled = (boolean) map.get("colorsEnabled");
        return new ColorScheme(colorsEnabled, colors);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ColorScheme that = (ColorScheme) o;
        // Map equality ignores entry order, so schemes with the same pairs in a different order
        // are equal; hashCode uses the same two fields.
        return enabled == that.enabled &&
                colors.equals(that.colors);
    }

    @Override
    public int hashCode() {
        return Objects.hash(enabled, colors);
    }
}
