package t3.utils.gui;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Shared colours, cached by their RGB value.
 */
public final class ThemeColors {

	private ThemeColors() {
	}

	public static Color getColor(RGB rgb) {
		String key = ThemeColors.class.getName() + rgb;
		if (!JFaceResources.getColorRegistry().hasValueFor(key)) {
			JFaceResources.getColorRegistry().put(key, rgb);
		}
		return JFaceResources.getColorRegistry().get(key);
	}

	public static Color rgb(int red, int green, int blue) {
		return getColor(new RGB(red, green, blue));
	}
}
