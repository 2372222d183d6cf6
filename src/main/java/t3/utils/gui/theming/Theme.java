package t3.utils.gui.theming;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * The colours of the current theme. The application has only its default theme, so every named
 * colour is the given default.
 */
public final class Theme {

	private Theme() {
	}

	/**
	 * The name is ignored; the given default is returned as it is.
	 */
	public static Color getColor(String name, Color defaultColor) {
		return defaultColor;
	}

	/**
	 * The named colour, by default the given RGB.
	 */
	public static Color getColor(String name, RGB defaultRgb) {
		// A new Color object is made on every call.
		return getColor(name, new Color(defaultRgb));
	}

	/**
	 * The named colour; "text" is the widget foreground.
	 */
	public static Color getColor(String name) {
		// The name is ignored, so every name, not only "text", gives the widget foreground. It is
		// a system colour, which callers must not dispose.
		return getColor(name, Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
	}
}
