package t3.utils.gui;

import org.eclipse.swt.widgets.Composite;

/**
 * Creates animated images (busy spinners).
 */
public final class AnimatedImages {

	/**
	 * Holds only a static factory, so it is never instantiated.
	 */
	private AnimatedImages() {
	}

	/**
	 * The image shows the first frame until startAnimation is called.
	 */
	public static AnimatedImage create(Composite parent, int style, Animations animation) {
		return new AnimatedImage(parent, style, animation);
	}
}
