package t3.testing;

import static org.junit.Assert.fail;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

import com.sun.net.httpserver.HttpServer;

import stubs.service.ServiceStandIn;

/**
 * Test helpers: a fresh settings folder pointing at a service stand-in, event pumping, and finding
 * and pressing widgets by their text.
 */
public final class Ui {
	private Ui() {
	}

	/**
	 * Empties the settings folder and starts the service stand-in, with the settings pointing at it.
	 */
	public static HttpServer freshSettingsWithService() throws IOException {
		// The whole settings folder under the user's home is deleted, so nothing from an earlier
		// run or a real installation survives.
		Path dir = Paths.get(System.getProperty("user.home"), ".eldanex");
		FileUtils.deleteDirectory(dir.toFile());
		Files.createDirectories(dir);
		// The service URL is built from the port the server reports, not from the requested one.
		HttpServer server = ServiceStandIn.start(0, "1.0.0");
		Files.writeString(dir.resolve("settings.xml"),
				"<settings><serviceUrl>http://127.0.0.1:" + server.getAddress().getPort() + "</serviceUrl></settings>");
		return server;
	}

	/** Runs the event loop until the condition holds, failing after 20 seconds. */
	public static void waitFor(BooleanSupplier condition) {
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("condition not met in time");
			}
			// readAndDispatch returns false when no event is pending; the short sleep keeps the
			// loop from spinning. fail throws, which ends the loop at the deadline.
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					// An interrupt is rethrown unchecked so callers need no throws clause.
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/**
	 * Only the Selection listeners run. A button's selection state is not changed, so callers that
	 * need it set it themselves.
	 */
	public static void select(Widget widget) {
		widget.notifyListeners(SWT.Selection, new Event());
	}

	/** The first control below the root whose text contains the given text. */
	public static <T extends Control> T find(Composite root, Class<T> type, String text) {
		// Depth-first over each child's subtree before the next sibling. Returns null when nothing
		// matches. An empty text matches every control of the type.
		Control found = find(root, c -> type.isInstance(c) && textOf(c).contains(text));
		return type.cast(found);
	}

	private static Control find(Composite root, Predicate<Control> test) {
		for (Control child : root.getChildren()) {
			if (test.test(child)) {
				return child;
			}
			if (child instanceof Composite) {
				Control found = find((Composite) child, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static String textOf(Control control) {
		if (control instanceof Label) {
			return ((Label) control).getText();
		} else if (control instanceof Link) {
			return ((Link) control).getText();
		} else if (control instanceof CLabel) {
			return ((CLabel) control).getText();
		} else if (control instanceof Button) {
			return ((Button) control).getText();
		}
		// Other control kinds, Text among them, count as empty text, so they match only an empty
		// search.
		return "";
	}

	/** The open shell, other than the given ones, whose title contains the text; null if none. */
	public static Shell shell(String title) {
		// The first visible, undisposed shell in display order wins.
		for (Shell shell : Display.getDefault().getShells()) {
			if (!shell.isDisposed() && shell.isVisible() && shell.getText().contains(title)) {
				return shell;
			}
		}
		return null;
	}
}
