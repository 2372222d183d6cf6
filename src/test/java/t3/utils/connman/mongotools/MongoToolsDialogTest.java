package t3.utils.connman.mongotools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static t3.testing.Ui.find;
import static t3.testing.Ui.select;
import static t3.testing.Ui.waitFor;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import eldanex.gui.ActivationPanel;
import t3.c.MongoDumpTool;
import t3.c.MongoRestoreTool;
import t3.testing.Ui;
import t3.utils.InstallPaths;
import t3.utils.ad.AppSettings;
import t3.utils.au.BundledTool;
import t3.utils.au.CustomPathTool;
import t3.utils.au.SystemPathTool;
import t3.utils.au.ToolSpec;

/**
 * The MongoDB tools preferences as the main window opens them, with the mongodump and mongorestore
 * stand-in scripts of stubs/mongotools as custom and bundled tools.
 */
public class MongoToolsDialogTest {
	private static final String[] TOOLS = { "mongodump", "mongorestore" };
	private static HttpServer service;
	private static Shell mainShell;
	private MongoToolsDialog dialog;

	@BeforeClass
	public static void start() throws Exception {
		service = Ui.freshSettingsWithService();
		mainShell = new ActivationPanel(Display.getDefault()).open();
	}

	@AfterClass
	public static void stop() {
		mainShell.dispose();
		service.stop(0);
	}

	@Before
	public void forgetChoices() {
		for (String tool : TOOLS) {
			// Storing null for kind removes the saved choice, so lookup falls back to the bundled
			// tool or the PATH.
			AppSettings.getInstance().child("MongoTools").child(tool).putString("kind", null);
		}
	}

	@After
	public void close() throws Exception {
		// The dialog's shell is null once it has been closed, as in the test that closes it
		// itself.
		if (dialog != null && dialog.getShell() != null) {
			dialog.close();
		}
		FileUtils.deleteDirectory(InstallPaths.getToolsDir().toFile());
	}

	private Shell open() {
		dialog = new MongoToolsDialog(mainShell);
		// Without blocking, open returns at once and the test can work the widgets on the same
		// thread.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog.getShell();
	}

	/** Selects the radio button alone among its siblings, as a click does. */
	private static void choose(Button radio) {
		// select only fires the listener and does not change radio states, so siblings in the same
		// parent are set by hand first to mimic the exclusive selection of a real click.
		for (Control sibling : radio.getParent().getChildren()) {
			if (sibling instanceof Button && (sibling.getStyle() & SWT.RADIO) != 0) {
				((Button) sibling).setSelection(sibling == radio);
			}
		}
		select(radio);
	}

	private static Button option(Shell shell, String tool, String text) {
		// Builds the start of the radio text, such as "Use the 'mongodump' executable found on the
		// 'PATH'" or "Use the following 'mongodump'"; find matches by containment, so a prefix
		// suffices.
		return find(shell, Button.class, "Use the" + (text.startsWith("following") ? " " : " '" + tool + "' executable ") + text);
	}

	private static Text pathText(Shell shell, String tool) {
		Button custom = find(shell, Button.class, "Use the following '" + tool + "'");
		Control[] row = custom.getParent().getChildren();
		// An empty search text matches any Text, so this takes the first Text inside the control
		// that follows the custom radio.
		return find((Composite) row[Arrays.asList(row).indexOf(custom) + 1], Text.class, "");
	}

	private static void pressOk(Shell shell) {
		select(find(shell, Button.class, "OK"));
	}

	private static Path stub(String tool) {
		// Resolved against the working directory, so tests must run from the project root.
		return Paths.get("stubs/mongotools", tool).toAbsolutePath();
	}

	private static void bundle(String tool) throws Exception {
		Files.createDirectories(InstallPaths.getToolsDir());
		// Files.copy refuses an existing target, which is why the after-hook deletes the tools
		// folder.
		Files.copy(stub(tool), InstallPaths.getToolsDir().resolve(tool));
	}

	private static Properties storedPreferences() throws Exception {
		Properties properties = new Properties();
		// Choices are stored under slash-joined keys, such as MongoTools/mongodump/kind.
		try (Reader reader = Files.newBufferedReader(InstallPaths.getSettingsDir().resolve("preferences.properties"))) {
			properties.load(reader);
		}
		return properties;
	}

	private static ToolSpec chosen(String tool) {
		return tool.equals("mongodump") ? MongoToolsDialog.getDumpTool() : MongoToolsDialog.getRestoreTool();
	}

	private static String versionOf(String tool, ToolSpec spec) throws Exception {
		// Runs the chosen executable through its version query, proving which script actually
		// runs.
		return tool.equals("mongodump")
				? MongoDumpTool.createDump(spec.getExecutable(), spec.getVersionString()).queryVersion().getVersion()
				: MongoRestoreTool.createRestore(spec.getExecutable(), spec.getVersionString()).queryVersion().getVersion();
	}

	@Test
	public void pathThenCustomToolIsSavedAndIsTheOneThatRuns() throws Exception {
		Shell shell = open();
		for (String tool : TOOLS) {
			choose(option(shell, tool, "found on the 'PATH'"));
		}
		pressOk(shell);
		for (String tool : TOOLS) {
			assertTrue(chosen(tool) instanceof SystemPathTool);
			// A PATH choice is stored with the kind "path".
			assertEquals("path", storedPreferences().getProperty("MongoTools/" + tool + "/kind"));
		}

		shell = open();
		for (String tool : TOOLS) {
			assertTrue(option(shell, tool, "found on the 'PATH'").getSelection());
			choose(option(shell, tool, "following '" + tool + "'"));
			assertTrue(pathText(shell, tool).isEnabled());
			pathText(shell, tool).setText(stub(tool).toString());
		}
		pressOk(shell);
		for (String tool : TOOLS) {
			ToolSpec spec = chosen(tool);
			assertTrue(spec instanceof CustomPathTool);
			assertEquals(stub(tool).toString(), storedPreferences().getProperty("MongoTools/" + tool + "/path"));
			// Each stub reports 100.9.4, so this confirms the custom path is the executable that
			// runs.
			assertEquals("100.9.4", versionOf(tool, spec));
		}

		// A third opening checks that the saved custom choice and its path are shown again.
		shell = open();
		for (String tool : TOOLS) {
			assertTrue(option(shell, tool, "following '" + tool + "'").getSelection());
			assertEquals(stub(tool).toString(), pathText(shell, tool).getText());
		}
	}

	@Test
	public void bundledOptionIsDisabledWithInfoUnlessTheToolIsBundled() throws Exception {
		Shell shell = open();
		Button bundledDump = option(shell, "mongodump", "bundled with");
		assertFalse(bundledDump.isEnabled());
		Control[] row = bundledDump.getParent().getChildren();
		// The info button sits in a ToolBar placed right after the disabled radio.
		ToolBar info = (ToolBar) row[Arrays.asList(row).indexOf(bundledDump) + 1];
		select(info.getItem(0));
		Shell infoShell = Arrays.stream(Display.getDefault().getShells())
				.filter(s -> find(s, Label.class, "only available in versions of") != null)
				.findFirst().orElse(null);
		assertNotNull(infoShell);
		infoShell.dispose();
		dialog.close();

		bundle("mongodump");
		shell = open();
		Button dump = option(shell, "mongodump", "bundled with");
		Button restore = option(shell, "mongorestore", "bundled with");
		assertTrue(dump.isEnabled());
		assertFalse(restore.isEnabled());
		// The version is appended to the radio text later, so waitFor pumps events until it
		// appears.
		waitFor(() -> dump.getText().contains("(ver. 100.9.4)"));
		assertFalse(restore.getText().contains("(ver."));
		// Enabling the whole container must not enable the bundled option of a tool that is not
		// bundled.
		find(shell, MongoToolsContainer.class, "").setEnabled(true);
		assertTrue(dump.isEnabled());
		assertFalse(restore.isEnabled());
	}

	@Test
	public void lookupTakesTheSavedChoiceThenTheBundledToolThenThePath() throws Exception {
		// With no saved choice and nothing bundled, lookup falls back to the bare name on the
		// PATH.
		assertTrue(MongoToolsDialog.getDumpTool() instanceof SystemPathTool);
		assertEquals("mongodump", MongoToolsDialog.getDumpTool().getExecutable());

		// Once bundled, the tool wins over the PATH while no choice is saved.
		bundle("mongodump");
		ToolSpec bundled = MongoToolsDialog.getDumpTool();
		assertTrue(bundled instanceof BundledTool);
		assertEquals(InstallPaths.getToolsDir().resolve("mongodump").toString(), bundled.getExecutable());
		assertEquals("100.9.4", versionOf("mongodump", bundled));

		Shell shell = open();
		// The dialog preselects the bundled option that lookup would use.
		assertTrue(option(shell, "mongodump", "bundled with").getSelection());
		choose(option(shell, "mongodump", "found on the 'PATH'"));
		pressOk(shell);
		// A saved PATH choice now overrides the bundled tool.
		assertTrue(MongoToolsDialog.getDumpTool() instanceof SystemPathTool);
	}
}
