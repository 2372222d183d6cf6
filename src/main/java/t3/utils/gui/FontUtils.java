/*
 * Builds each key's font once in the shared JFace font registry and returns the registry's font
 * from then on.
 */
package t3.utils.gui;

import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

/**
 * Creates and caches the fonts behind the {@link FontKeys}.
 */
public final class FontUtils {

	private FontUtils() {
	}

	public static Font getFont(FontKeys key, Display display) {
		// The name joins the FontKeys class name and the constant name, so each key maps to
		// exactly one registry entry.
		String name = FontKeys.class.getName() + "." + key.name();
		if (!JFaceResources.getFontRegistry().hasValueFor(name)) {
			// The font is derived from the default font; for example, DIALOG_TITLE_MAIN_FONT is
			// the default height plus 3, in bold.
			FontDescriptor descriptor = JFaceResources.getDefaultFontDescriptor().increaseHeight(key.heightDelta).setStyle(key.style);
			JFaceResources.getFontRegistry().put(name, descriptor.getFontData());
		}
		return JFaceResources.getFontRegistry().get(name);
	}

	/**
	 * Returns the same font as getFont.
	 */
	public static Font get(FontKeys key, Display display) {
		return getFont(key, display);
	}

	public static Font forKey(FontKeys key, Display display) {
		return getFont(key, display);
	}
}
