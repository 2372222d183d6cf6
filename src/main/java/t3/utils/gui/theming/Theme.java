package t3.utils.gui.theming;

import org.eclipse.swt.graphics.Color;

/**
 * The colours of the current theme. The application has only its default theme, so every named
 * colour is the given default.
 */
public final class Theme {

	private Theme() {
	}

	public static Color getColor(String name, Color defaultColor) {
		return defaultColor;
	}
}
