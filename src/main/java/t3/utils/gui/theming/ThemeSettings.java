package t3.utils.gui.theming;

/**
 * The theme settings in force; the application has only its light default theme.
 */
public final class ThemeSettings {
	/**
	 * The one shared instance; the constructor is private.
	 */
	public static final ThemeSettings current = new ThemeSettings();

	private ThemeSettings() {
	}

	public boolean isDarkTheme() {
		// Fixed at false; ThemeManager and ThemeSupport both follow it.
		return false;
	}
}
