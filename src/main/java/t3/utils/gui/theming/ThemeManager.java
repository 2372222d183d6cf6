package t3.utils.gui.theming;

/**
 * The theme in use: the default one or a custom (dark) one.
 */
public enum ThemeManager {
    INSTANCE;

    public boolean isCustomTheme() {
        // Always false, because ThemeSettings reports no dark theme.
        return ThemeSettings.current.isDarkTheme();
    }
}
