package eldanex.gui;

import static eldanex.gui.Gui.find;
import static eldanex.gui.Gui.menuItem;
import static eldanex.gui.Gui.select;
import static eldanex.gui.Gui.shell;
import static eldanex.gui.Gui.show;
import static eldanex.gui.Gui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.bson.Document;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import app.utils.connman.ConnectionHandle;
import de.bwaldvogel.mongo.MongoServer;
import t3.common.crash.logs.CrashLogs;
import t3.utils.InstallPaths;
import t3.utils.gui.dialogs.CrashCheck;
import t3.utils.tree.CollectionRef;
import t3.utils.tree.DbRef;

/**
 * The main window with a stored connection to the stand-in: opening it from File > Connections,
 * Refresh, opening a collection, the Edit and Index menus, Help and SQL Migration.
 */
public class MainWindowTest {
	/**
	 * Shared by the whole class and seeded once; a test that adds a collection drops it again
	 * before it ends.
	 */
	private static MongoServer mongo;
	private static MongoClient client;
	private Shell main;
	private ActivationPanel window;

	@BeforeClass
	public static void startMongo() {
		mongo = Gui.startMongo();
		client = MongoClients.create(Gui.uri(mongo));
		client.getDatabase("shop").getCollection("orders").insertOne(new Document("item", "pen"));
	}

	@AfterClass
	public static void stopMongo() {
		client.close();
		mongo.shutdownNow();
	}

	@Before
	public void openWindow() throws Exception {
		Gui.freshSettings();
		// Stored before the window opens, so that File > Connections lists "Local".
		Gui.storeConnection(mongo);
		window = new ActivationPanel(Gui.display());
		main = window.open();
	}

	@After
	public void closeWindow() {
		// Steps queued here are checked in the tests themselves, since closing does not call
		// checkSteps.
		main.dispose();
	}

	/** Opens the stored connection from the menu and shows the shop database's collections. */
	private TreeItem openShop() {
		// Opening the connection puts it at item 0 of the connection tree.
		select(menuItem(main.getMenuBar(), "File", "Connections", "Local"));
		TreeItem connection = window.getConnectionTree().getViewer().getTree().getItem(0);
		// Expanding the shop node loads its collections, so the returned item already has children
		// to read.
		window.getConnectionTree().getViewer().expandToLevel(new DbRef((ConnectionHandle) connection.getData(), "shop"), 1);
		return Arrays.stream(connection.getItems()).filter(item -> item.getText().equals("shop")).findFirst().orElseThrow();
	}

	private static List<String> texts(TreeItem item) {
		return Arrays.stream(item.getItems()).map(TreeItem::getText).toList();
	}

	private ToolItem tool(String text) {
		ToolBar toolBar = find(main, ToolBar.class, bar -> Arrays.stream(bar.getItems()).anyMatch(item -> item.getText().equals(text)));
		return Arrays.stream(toolBar.getItems()).filter(item -> item.getText().equals(text)).findFirst().orElseThrow();
	}

	@Test
	public void openListedConnectionAndRefresh() {
		TreeItem shop = openShop();
		assertEquals("Local", window.getConnectionTree().getViewer().getTree().getItem(0).getText());
		assertEquals(List.of("orders"), texts(shop));

		// A collection created outside the window appears in the tree only after Refresh.
		client.getDatabase("shop").createCollection("returns");
		select(menuItem(main.getMenuBar(), "Collection", "Refresh"));
		assertEquals(List.of("orders", "returns"), texts(shop));
		// Refresh disables its toolbar item for a while; waitFor runs the event loop for up to 30
		// seconds until it is enabled again.
		assertFalse("Refresh rests a moment", tool("Refresh").getEnabled());
		waitFor(() -> tool("Refresh").getEnabled());
		// Drops the extra collection so that shop keeps only orders for the other tests.
		client.getDatabase("shop").getCollection("returns").drop();
	}

	@Test
	public void openSelectedCollectionAndMenus() {
		TreeItem shop = openShop();
		Menu index = menuItem(main.getMenuBar(), "Index").getMenu();
		Menu edit = menuItem(main.getMenuBar(), "Edit").getMenu();
		show(index);
		assertFalse("no collection tab", menuItem(index, "Create Index...").getEnabled());
		show(edit);
		assertTrue(menuItem(edit, "Copy").getEnabled());
		assertFalse(menuItem(edit, "Copy Value").getEnabled());

		window.getConnectionTree().getViewer().setSelection(new StructuredSelection(shop.getItem(0).getData()));
		select(tool("Open"));
		CTabFolder tabs = find(main, CTabFolder.class, folder -> true);
		assertEquals("shop.orders", tabs.getSelection().getText());
		select(tool("Open"));
		// Opening the same collection again selects its existing tab instead of adding a second
		// one.
		assertEquals("an open collection is brought forward", 1, tabs.getItemCount());

		show(index);
		assertTrue(menuItem(index, "Create Index...").getEnabled());
		assertFalse(menuItem(index, "Modify Index...").getEnabled());
		// With no index selected, the item keeps the singular text and its mnemonic.
		assertEquals("Cop&y Index", menuItem(index, "Copy Index").getText());
		assertFalse("no index selected", menuItem(index, "Hide Index").getEnabled() || menuItem(index, "Unhide Index").getEnabled());
		// Drop Index holds the Delete accelerator only while the menu is shown; the Hide listener
		// resets it to 0, meaning no accelerator.
		assertEquals(SWT.DEL, menuItem(index, "Drop Index").getAccelerator());
		index.notifyListeners(SWT.Hide, new Event());
		assertEquals(0, menuItem(index, "Drop Index").getAccelerator());
		show(edit);
		assertTrue(menuItem(edit, "Copy").getEnabled());
		assertTrue("acts on the selected document", menuItem(edit, "Copy Document").getEnabled());
		// The tab character separates the label from the shortcut text, which label() strips when
		// finding the item.
		assertTrue("shortcut shown", menuItem(edit, "Copy Value").getText().contains("\t"));
	}

	@Test
	public void helpAndMigrationPage() throws Exception {
		// Escape is queued for a native message box that Help may open; the help page is written
		// to help.html in the settings folder.
		Gui.escapeLater();
		select(menuItem(main.getMenuBar(), "Help", "Help"));
		assertTrue(Files.readString(InstallPaths.getSettingsDir().resolve("help.html")).contains("Copying collections"));

		select(tool("SQL Migration"));
		assertEquals("SQL Migration", find(main, CTabFolder.class, folder -> true).getSelection().getText());
	}

	@Test
	public void openCollectionOnlyForCollections() {
		TreeItem shop = openShop();
		// A database reference opens no tab; only a collection reference does.
		window.openCollection(new DbRef((ConnectionHandle) shop.getParentItem().getData(), "shop"));
		assertEquals(0, find(main, CTabFolder.class, folder -> true).getItemCount());
		window.openCollection(new CollectionRef((DbRef) shop.getData(), "orders"));
		assertEquals(1, find(main, CTabFolder.class, folder -> true).getItemCount());
		MenuItem paste = menuItem(main.getMenuBar(), "Collection", "Paste Collections");
		show(menuItem(main.getMenuBar(), "Collection").getMenu());
		// Paste Collections is disabled because nothing has been copied in this window.
		assertFalse("nothing copied yet", paste.getEnabled());
	}

	@Test
	public void aCrashInTheEventLoopIsOfferedAtTheNextStart() throws Throwable {
		// The runnable throws when the loop dispatches it; runLoop lets the failure out as a
		// RuntimeException after writing a crash report.
		Gui.display().asyncExec(() -> {
			throw new IllegalStateException("menu action failed");
		});
		assertThrows(RuntimeException.class, () -> ActivationPanel.runLoop(Gui.display(), main));
		String reports = CrashLogs.getInstance().getLastCrashReports();
		assertTrue(reports.startsWith("Crash occurred") && reports.contains("IllegalStateException: menu action failed"));

		// CrashCheck.offer opens the "Application has crashed" dialog, and the queued step closes
		// it.
		Gui.later(() -> shell("Application has crashed").close());
		CrashCheck.offer(main);
		Gui.checkSteps();
	}
}
