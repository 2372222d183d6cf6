package t3.testing;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Acts on dialogs that the code opens and blocks on: polls with Display.timerExec (for up to 20
 * seconds) until a shell whose title contains the text shows, then runs the action on it inside the
 * dialog's own event loop.
 */
public final class OnShell {
	private OnShell() {
	}

	/**
	 * Returns at once, so call it before the code that opens and blocks on the dialog. If no
	 * matching shell shows within 20 seconds, polling just stops and the action never runs.
	 */
	public static void when(String title, Consumer<Shell> action) {
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + 20000;
		display.timerExec(50, new Runnable() {
			@Override
			public void run() {
				Shell shell = Ui.shell(title);
				if (shell != null) {
					action.accept(shell);
				} else if (System.currentTimeMillis() < end) {
					// The same runnable schedules itself again every 50 ms until the deadline.
					display.timerExec(50, this);
				}
			}
		});
	}

	/** Presses the shell's button with that text, else the first whose text contains it. */
	public static void press(Shell shell, String text) {
		// An exact match is tried first so that, for example, "OK" does not hit a longer button
		// text that merely contains it.
		Button exact = exact(shell, text);
		Ui.select(exact != null ? exact : Ui.find(shell, Button.class, text));
	}

	private static Button exact(Composite root, String text) {
		for (Control child : root.getChildren()) {
			if (child instanceof Button && ((Button) child).getText().equals(text)) {
				return (Button) child;
			}
			if (child instanceof Composite) {
				Button found = exact((Composite) child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
