/*
 * Keeps one Image per resource path for the life of the class.
 */
package t3.utils.gui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Loads and caches images from class-path resources.
 */
public final class ImageLoader {
	private static final Map<String, Image> images = new HashMap<>();

	private ImageLoader() {
	}

	public static synchronized Image load(String path) {
		// The image is created on the first request for a path and shared by every later caller.
		// The map is a plain HashMap, so access is kept behind the class lock.
		return images.computeIfAbsent(path, p -> ImageDescriptor.createFromURL(ImageLoader.class.getClassLoader().getResource(p)).createImage());
	}
}
