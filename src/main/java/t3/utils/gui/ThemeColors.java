package t3.utils.gui;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Shared colours, cached by their RGB value.
 */
public final class ThemeColors {

	private ThemeColors() {
	}

	public static Color getColor(RGB rgb) {
		// Equal RGB values give equal keys, so they share one registry entry.
		String key = ThemeColors.class.getName() + rgb;
		if (!JFaceResources.getColorRegistry().hasValueFor(key)) {
			// The registry owns the colour, so callers must not dispose it.
			JFaceResources.getColorRegistry().put(key, rgb);
		}
		return JFaceResources.getColorRegistry().get(key);
	}

	public static Color rgb(int red, int green, int blue) {
		return getColor(new RGB(red, green, blue));
	}

	/**
	 * The colour blended into the widget background, alpha of 255 giving the colour itself.
	 */
	public static Color withAlpha(Color color, int alpha) {
		RGB background = Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND).getRGB();
		// Alpha must be 0 to 255; 0 gives the background. Example: white at 128 over a part of 240
		// gives (255*128 + 240*127)/255 = 247.
		return rgb((color.getRed() * alpha + background.red * (255 - alpha)) / 255,
				(color.getGreen() * alpha + background.green * (255 - alpha)) / 255,
				(color.getBlue() * alpha + background.blue * (255 - alpha)) / 255);
	}

	/**
	 * The background of a control while something is dragged over it.
	 */
	public static Color dropBackground() {
		return Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION);
	}

	public static Color dropForeground() {
		return Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
	}
}
