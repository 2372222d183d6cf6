package eldanex.gui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

import app.utils.connman.ConnectionManager;
import app.utils.connman.ConnectionSource;
import de.bwaldvogel.mongo.MongoServer;
import stubs.mongo.MongoStandIn;
import t3.utils.InstallPaths;

/**
 * Test helpers for the main window: a fresh settings folder, a MongoDB stand-in, the event loop,
 * dialogs driven from the event loop, and widgets and menu items found by their text.
 */
public final class Gui {
	/**
	 * Failures of later steps, shared by every test; checkSteps empties the list.
	 */
	private static final List<Throwable> failures = new ArrayList<>();

	private Gui() {
	}

	public static Display display() {
		return Display.getDefault();
	}

	/**
	 * Empties the settings folder and the stored connections.
	 */
	public static void freshSettings() throws IOException {
		// Refuses to run against the real home, because the settings folder is deleted below.
		if (Path.of(System.getProperty("user.home")).equals(Path.of(System.getenv("HOME")))) {
			fail("run the tests with -Duser.home set to a test folder; the settings folder is emptied");
		}
		Path dir = InstallPaths.getSettingsDir();
		FileUtils.deleteDirectory(dir.toFile());
		Files.createDirectories(dir);
		// The manager is a singleton that outlives each test, so its stored connections and
		// folders are cleared too.
		ConnectionManager.getInstance().getSource().clear();
		ConnectionManager.getInstance().getFolders().clear();
	}

	/**
	 * A MongoDB stand-in on a free port, and its URI.
	 */
	public static MongoServer startMongo() {
		// Port 0 takes any free port; uri reads the port actually bound.
		return MongoStandIn.start(0);
	}

	/**
	 * Stores a connection named "Local" to the server, as the connection manager does.
	 */
	public static ConnectionSource storeConnection(MongoServer server) {
		ConnectionSource source = new ConnectionSource();
		source.setName("Local");
		source.setUri(uri(server));
		ConnectionManager.getInstance().insertItems(-1, new ConnectionSource[] {source});
		return source;
	}

	public static String uri(MongoServer server) {
		return "mongodb://127.0.0.1:" + server.getLocalAddress().getPort();
	}

	/**
	 * Runs the step later from the event loop, e.g. inside a dialog that is about to open; a step
	 * that fails closes the dialogs so the test ends.
	 */
	public static void later(ThrowingRunnable step) {
		// Runs at the next readAndDispatch, including that of a modal dialog. On failure it closes
		// every shell with a parent, so blocking opens return, the main window stays, and the test
		// reaches checkSteps.
		display().asyncExec(() -> {
			try {
				step.run();
			} catch (Throwable t) {
				failures.add(t);
				for (Shell shell : display().getShells()) {
					if (shell.getParent() != null) {
						shell.close();
					}
				}
			}
		});
	}

	/**
	 * Presses Escape half a second later, to close a native message box that is about to open.
	 */
	public static void escapeLater() {
		// One event is posted as KeyDown, then reused as KeyUp, so a full key press reaches the
		// box.
		display().timerExec(500, () -> {
			Event key = new Event();
			key.type = SWT.KeyDown;
			key.keyCode = SWT.ESC;
			key.character = SWT.ESC;
			display().post(key);
			key.type = SWT.KeyUp;
			display().post(key);
		});
	}

	/**
	 * Fails with the first failure of a step run later.
	 */
	public static void checkSteps() throws Throwable {
		if (!failures.isEmpty()) {
			Throwable first = failures.get(0);
			// Only the first failure is thrown; the rest are dropped so the next test starts
			// empty.
			failures.clear();
			throw first;
		}
	}

	/** Runs the event loop until the condition holds, failing after 30 seconds. */
	public static void waitFor(BooleanSupplier condition) {
		// Sleeps 5 ms only when no event was waiting, so the loop neither spins nor delays pending
		// events.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("condition not met in time");
			}
			if (!display().readAndDispatch()) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	public static void select(Widget widget) {
		// Notifies the listeners directly, so a disabled widget still fires.
		widget.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Ticks or unticks a check box or radio button as a click does.
	 */
	public static void check(Button button, boolean selected) {
		// setSelection alone sends no event, so listeners are notified after it.
		button.setSelection(selected);
		select(button);
	}

	/** The open shell whose title is the text; fails without one. */
	public static Shell shell(String title) {
		for (Shell shell : display().getShells()) {
			// Only visible, undisposed shells count; the first with the title wins.
			if (!shell.isDisposed() && shell.isVisible() && shell.getText().equals(title)) {
				return shell;
			}
		}
		fail("no shell " + title);
		return null;
	}

	/** The first control of the type below the root that the test accepts. */
	public static <T extends Control> T find(Composite root, Class<T> type, Predicate<T> test) {
		// Depth-first and pre-order: a matching composite is returned before its children are
		// searched.
		for (Control child : root.getChildren()) {
			if (type.isInstance(child) && test.test(type.cast(child))) {
				return type.cast(child);
			}
			if (child instanceof Composite composite) {
				T found = find(composite, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static Button button(Composite root, String text) {
		Button button = find(root, Button.class, b -> b.getText().replace("&", "").equals(text));
		assertNotNull("no button " + text, button);
		return button;
	}

	/** The menu item whose path of texts (without mnemonics and shortcuts) is given. */
	public static MenuItem menuItem(Menu menu, String... path) {
		MenuItem found = null;
		for (String text : path) {
			found = null;
			for (MenuItem item : menu.getItems()) {
				// No break, so the last item with the text wins at each level.
				if (label(item).equals(text)) {
					found = item;
				}
			}
			assertNotNull("no menu item " + text, found);
			menu = found.getMenu();
		}
		return found;
	}

	public static String label(MenuItem item) {
		String text = item.getText().replace("&", "");
		// The text after a tab is the shortcut and is dropped.
		return text.contains("\t") ? text.substring(0, text.indexOf('\t')) : text;
	}

	/** Opens the menu as the user would, so its listeners set its items up. */
	public static void show(Menu menu) {
		menu.notifyListeners(SWT.Show, new Event());
	}

	/** A step run later from the event loop. */
	public interface ThrowingRunnable {
		void run() throws Exception;
	}
}
