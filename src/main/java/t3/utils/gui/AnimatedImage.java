package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * A busy spinner: an arc drawn in the foreground colour that turns one step per frame while the
 * animation runs (Display.timerExec).
 */
public class AnimatedImage extends Canvas {
	private final Animations animation;
	private final Display display;
	/**
	 * One Runnable instance, so that timerExec(-1, nextFrame) cancels the same timer that was
	 * scheduled.
	 */
	private final Runnable nextFrame = this::nextFrame;
	private int frame;
	private boolean running;

	AnimatedImage(Composite parent, int style, Animations animation) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		this.animation = animation;
		this.display = parent.getDisplay();
		addPaintListener(e -> paint(e.gc));
		addDisposeListener(e -> stop());
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		return new Point(animation.size, animation.size);
	}

	/**
	 * Stops the animation and shows its first frame.
	 */
	public void resetAnimation() {
		stop();
		frame = 0;
		redraw();
	}

	public void startAnimation() {
		// Guards against scheduling a second timer chain, which would double the speed.
		if (!running) {
			running = true;
			display.timerExec(animation.delay, nextFrame);
		}
	}

	/**
	 * Stops the animation at its current frame.
	 */
	public void stop() {
		running = false;
		display.timerExec(-1, nextFrame);
	}

	private void nextFrame() {
		// A pending timer can still fire after stop or disposal.
		if (!running || isDisposed()) {
			return;
		}
		frame = (frame + 1) % animation.frames;
		redraw();
		display.timerExec(animation.delay, nextFrame);
	}

	private void paint(GC gc) {
		int size = animation.size;
		gc.setAntialias(SWT.ON);
		gc.setLineWidth(2);
		gc.setForeground(getForeground());
		// The arc is inset 2 px for the line width. With 12 frames, each step turns it 30 degrees
		// clockwise.
		gc.drawArc(2, 2, size - 4, size - 4, 90 - frame * 360 / animation.frames, 270);
	}
}
