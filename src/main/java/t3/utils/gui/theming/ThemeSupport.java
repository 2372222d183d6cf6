package t3.utils.gui.theming;

/**
 * Theme adjustments for own-drawn colours: how much a light colour is darkened in a dark theme.
 */
public enum ThemeSupport {
	INSTANCE;

	/**
	 * Subtracted from each channel of a light colour; 0 in the light theme.
	 */
	public int getColorOffset() {
		// Always 0 while ThemeSettings reports no dark theme.
		return ThemeSettings.current.isDarkTheme() ? 40 : 0;
	}
}
