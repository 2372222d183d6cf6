/*
 * Exercises dialogs against one shared shell opened before the tests, plus a settings directory
 * and HTTP service from Ui.freshSettingsWithService. Dialog interaction runs through when, which
 * acts on the shell with a given title and is registered before the blocking call that opens it.
 * The crash test depends on files written into crash-logs between calls to CrashCheck.offer. The
 * remembered-choice test depends on what its first confirmation stored.
 */
package t3.utils.gui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static t3.testing.OnShell.press;
import static t3.testing.OnShell.when;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import t3.testing.Ui;
import t3.utils.AppInfo;
import t3.utils.InstallPaths;
import t3.utils.editor.text.LogTextViewer;

/**
 * The dialogs the main window opens: Help ▸ About, the crash report at start, and message boxes
 * with a remembered answer; and the unsaved-changes prompt's licence gate.
 */
public class DialogsTest {
	private static HttpServer service;
	private static Shell shell;

	@BeforeClass
	public static void start() throws Exception {
		service = Ui.freshSettingsWithService();
		shell = new Shell(Display.getDefault());
		shell.open();
	}

	@AfterClass
	public static void stop() {
		shell.dispose();
		service.stop(0);
	}

	/**
	 * Depth-first search of the whole control tree; it adds matches to the caller's list in
	 * visiting order and returns that same list.
	 */
	private static <T extends Control> List<T> all(Composite root, Class<T> type, List<T> found) {
		for (Control child : root.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				all((Composite) child, type, found);
			}
		}
		return found;
	}

	@Test
	public void aboutShowsVersionAndLicenseAgreement() {
		AboutDialog about = new AboutDialog(shell, AppInfo.getVersionInfo().getVersionString());
		// A non-blocking open lets the test inspect the shell and then close it itself.
		about.setBlockOnOpen(false);
		about.open();
		assertNotNull(Ui.find(about.getShell(), Label.class, "for MongoDB " + AppInfo.getVersionInfo().getVersionString()));
		// Takes the first tab folder found; its second tab holds the licence agreement.
		CTabItem[] tabs = all(about.getShell(), CTabFolder.class, new ArrayList<>()).get(0).getItems();
		assertEquals("License Agreement", tabs[1].getText());
		assertTrue(((Composite) tabs[1].getControl()).getChildren().length > 0);
		about.close();
	}

	@Test
	public void crashReportOfferedOnceAfterACrash() throws Exception {
		// Called before any crash log exists, so there is nothing to offer yet.
		CrashCheck.offer(shell);
		Path logs = InstallPaths.getSettingsDir().resolve("crash-logs");
		Files.createDirectories(logs);
		Files.writeString(logs.resolve("1.log"), "Crash occurred at start\njava.lang.IllegalStateException: boom\n\tat a.B.c(B.java:1)\n");

		List<String> log = new ArrayList<>();
		List<CrashReportDialog> sent = new ArrayList<>();
		when("Application has crashed", s -> {
			press(s, "Review Details");
			// The dialog object is reached through the shell's data.
			CrashReportDialog dialog = (CrashReportDialog) s.getData();
			log.add(((LogTextViewer) dialog.traceComposite.getChildren()[0]).getText());
			log.add("editable: " + ((LogTextViewer) dialog.traceComposite.getChildren()[0]).getEditable());
			press(s, "Send");
			sent.add(dialog);
		});
		CrashCheck.offer(shell);
		assertTrue(log.get(0).contains("IllegalStateException: boom"));
		assertEquals("details can be removed before sending", "editable: true", log.get(1));
		assertTrue(sent.get(0).submitted);
		// A null shell after Send shows the dialog has closed.
		assertTrue(sent.get(0).getShell() == null);

		List<String> asked = new ArrayList<>();
		when("Application has crashed", s -> {
			asked.add(s.getText());
			press(s, "Don't Send");
		});
		// The same log is not offered again, so this handler does not run; only the new log
		// written next brings the dialog back.
		CrashCheck.offer(shell);
		assertTrue("offered once", asked.isEmpty());
		Files.writeString(logs.resolve("2.log"), "Crash occurred later\njava.lang.Error: again\n");
		CrashCheck.offer(shell);
		assertEquals(1, asked.size());
		// Once answered, no crash dialog remains open.
		assertTrue(Ui.shell("Application has crashed") == null);
	}

	@Test
	public void rememberedChoiceIsNotAskedAgain() {
		List<String> asked = new ArrayList<>();
		when("Drop collection", s -> {
			asked.add(s.getText());
			Ui.find(s, Button.class, "Remember my choice").setSelection(true);
			press(s, "OK");
		});
		// The first call asks, and with Remember my choice ticked the OK answer is stored under
		// the key passed last.
		assertTrue(MessageDialogs.confirmOkCancel(shell, "Drop collection", "Drop it?", "drop without asking"));
		assertEquals(1, asked.size());
		when("Drop collection", s -> {
			asked.add(s.getText());
			press(s, "Cancel");
		});
		// Still true and still one prompt: the stored answer is returned without opening the
		// dialog, so the Cancel handler never fires.
		assertTrue(MessageDialogs.confirmOkCancel(shell, "Drop collection", "Drop it?", "drop without asking"));
		assertEquals(1, asked.size());
	}

	@Test
	public void unsavedPromptOffersNoSavedQueryWithoutLicense() {
		List<String> buttons = new ArrayList<>();
		when("Unsaved changes", s -> {
			all(s, Button.class, new ArrayList<>()).forEach(b -> buttons.add(b.getText()));
			press(s, "Discard");
		});
		UnsavedAction answer = UnsavedChangesPrompt.promptUnsaved(shell, "Unsaved changes", "Save the query?", false, true, true);
		assertEquals(UnsavedAction.DISCARD, answer);
		// Compared as a set, so button order does not matter; the point is that no saved-query
		// button appears.
		assertEquals(Set.of("Save as File", "Discard", "Cancel"), new HashSet<>(buttons));
	}
}
