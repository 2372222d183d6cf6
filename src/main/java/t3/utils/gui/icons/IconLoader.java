package t3.utils.gui.icons;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Loads and caches the icons. The icon art is not part of the project: every key shows the blank
 * placeholder image.
 */
public final class IconLoader {
	static final String PLACEHOLDER = "t3/utils/blank-16x16.png";
	private static final Map<IconKeys, Image> images = new EnumMap<>(IconKeys.class);

	private IconLoader() {
	}

	/**
	 * Synchronized because EnumMap is not thread-safe. Each key gets its own Image, made once and
	 * kept; nothing here disposes it.
	 */
	public static synchronized Image getImage(IconKeys key) {
		return images.computeIfAbsent(key, k -> ImageDescriptor.createFromURL(IconLoader.class.getClassLoader().getResource(PLACEHOLDER)).createImage());
	}

	/**
	 * load and loadIcon are aliases of getImage.
	 */
	public static Image load(IconKeys key) {
		return getImage(key);
	}

	public static Image loadIcon(IconKeys key) {
		return getImage(key);
	}
}
