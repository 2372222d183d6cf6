package t3.utils.gui;

import org.eclipse.swt.graphics.Color;

/**
 * Colors made from their red, green and blue parts (no device, nothing to dispose).
 */
public final class Colors {

	private Colors() {
	}

	/**
	 * Each part must lie in 0 to 255, or the Color constructor throws.
	 */
	public static Color rgb(int red, int green, int blue) {
		return new Color(red, green, blue);
	}
}
