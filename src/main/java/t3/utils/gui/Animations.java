package t3.utils.gui;

/**
 * The animations an AnimatedImage plays: frame size in pixels, number of frames and delay between
 * frames in milliseconds.
 */
public enum Animations {
	/**
	 * Twelve 16-pixel frames at 80 ms each make one turn last 960 ms.
	 */
	Spinner16x16(16, 12, 80);

	final int size;
	final int frames;
	final int delay;

	Animations(int size, int frames, int delay) {
		this.size = size;
		this.frames = frames;
		this.delay = delay;
	}
}
