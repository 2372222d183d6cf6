package t3.utils.gui.colors;

import java.util.Map;

import org.eclipse.swt.graphics.RGB;

/**
 * A colour a scheme can give a colorable, kept in a map under the key "preset".
 */
public interface ColorOption {

    Map toMap();

    /**
     * The colour to paint with, or null for the control's own colour.
     */
    RGB getRgb();

    static ColorOption fromMap(Map map) {
        // The map must hold a preset's name under "preset".
        return ColorPreset.valueOf((String) map.get("preset"));
    }
}
