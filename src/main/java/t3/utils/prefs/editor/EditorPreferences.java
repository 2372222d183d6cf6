package t3.utils.prefs.editor;

import t3.utils.ad.AppSettings;
import t3.utils.ad.PreferenceNode;

/**
 * The editors' preferences, in the "editor" node of the preferences.
 */
public final class EditorPreferences {
    private static final EditorPreferences INSTANCE = new EditorPreferences();
    private static final String LINE_WIDTH = "lineWidth";

    private EditorPreferences() {
    }

    public static EditorPreferences getInstance() {
        return INSTANCE;
    }

    /**
     * The width JSON is wrapped at; 80 unless set.
     */
    public int getLineWidth() {
        PreferenceNode node = AppSettings.getInstance().child("editor");
        // The width is stored as text and parsed on every call, so a stored value that is not a
        // whole number makes parseInt throw NumberFormatException.
        return Integer.parseInt(node.getProperty(LINE_WIDTH, "80"));
    }
}
