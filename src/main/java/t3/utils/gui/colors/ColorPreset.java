/*
 * Each preset is stored by its constant name, which ColorOption.fromMap reads back with valueOf.
 * Renaming a constant therefore breaks previously stored maps.
 */
package t3.utils.gui.colors;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.RGB;

/**
 * The fixed colours a scheme offers; NONE leaves the control's own colour.
 */
public enum ColorPreset implements ColorOption {
    /**
     * The null colour means the control keeps its own colour.
     */
    NONE(null),
    BROWN(new RGB(150, 90, 40)),
    PINK(new RGB(200, 40, 140)),
    PURPLE(new RGB(120, 50, 170)),
    RED(new RGB(200, 30, 30)),
    BLUE(new RGB(30, 80, 200)),
    VIOLET(new RGB(150, 90, 220)),
    TURQUOISE(new RGB(0, 150, 150)),
    GREEN(new RGB(40, 140, 40)),
    GREY(new RGB(128, 128, 128));

    private final RGB rgb;

    ColorPreset(RGB rgb) {
        this.rgb = rgb;
    }

    @Override
    public RGB getRgb() {
        return rgb;
    }

    @Override
    public Map toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("preset", name());
        return map;
    }
}
