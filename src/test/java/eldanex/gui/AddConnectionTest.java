package eldanex.gui;

import static eldanex.gui.Gui.button;
import static eldanex.gui.Gui.check;
import static eldanex.gui.Gui.find;
import static eldanex.gui.Gui.later;
import static eldanex.gui.Gui.menuItem;
import static eldanex.gui.Gui.select;
import static eldanex.gui.Gui.shell;
import static eldanex.gui.Gui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.bson.Document;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import app.utils.connman.ConnectionHandle;
import app.utils.connman.ConnectionManager;
import app.utils.connman.ConnectionSource;
import de.bwaldvogel.mongo.MongoServer;
import t3.utils.InstallPaths;
import t3.utils.tree.DbRef;

/**
 * File > Connect: a connection added from a URI in the connection manager (a mongodb+srv URI
 * offered for conversion first), saved with the settings, then connected; the tree shows the
 * stand-in's databases and collections.
 */
public class AddConnectionTest {
	/**
	 * Shared by both tests; the data is inserted once below.
	 */
	private static MongoServer mongo;
	private Shell main;
	private ActivationPanel window;

	@BeforeClass
	public static void startMongo() {
		mongo = Gui.startMongo();
		try (MongoClient client = MongoClients.create(Gui.uri(mongo))) {
			// orders is inserted before customers, yet the tree is expected to list customers
			// first.
			client.getDatabase("shop").getCollection("orders").insertOne(new Document("item", "pen"));
			client.getDatabase("shop").getCollection("customers").insertOne(new Document("name", "Ann"));
		}
	}

	@AfterClass
	public static void stopMongo() {
		mongo.shutdownNow();
	}

	@Before
	public void openWindow() throws Exception {
		Gui.freshSettings();
		window = new ActivationPanel(Gui.display());
		main = window.open();
	}

	@After
	public void closeWindow() {
		main.dispose();
	}

	@Test
	public void addSaveAndConnect() throws Throwable {
		// Queued before File > Connect... is selected, because that selection blocks in the modal
		// manager. The inner step must likewise be queued before New Connection... is pressed.
		later(() -> {
			Shell manager = shell("Connection Manager");
			later(() -> {
				Shell dialog = shell("MongoDB Connection");
				Text uri = find(dialog, Text.class, t -> true);
				// The .invalid domain never resolves, so conversion has no servers to list.
				uri.setText("mongodb+srv://nowhere.invalid/");
				Button convert = button(dialog, "Convert to a standard connection string (mongodb://) listing the servers");
				assertTrue("a mongodb+srv URI can be converted", convert.getEnabled());
				// Ticking tries the conversion, and its failure shows a native message box; the
				// queued Escape closes it.
				Gui.escapeLater();
				check(convert, true);
				assertFalse("an unresolvable seed list stays unconverted", convert.getSelection());

				uri.setText(Gui.uri(mongo));
				assertFalse(convert.getEnabled());
				check(button(dialog, "Name after the server"), true);
				select(button(dialog, "OK"));
			});
			select(button(manager, "New Connection..."));
			assertEquals(1, ConnectionManager.getInstance().getSource().size());
			ConnectionSource saved = (ConnectionSource) ConnectionManager.getInstance().getSource().get(0);
			assertEquals("127.0.0.1:" + mongo.getLocalAddress().getPort(), saved.getName());
			assertTrue("saved with the settings",
					Files.readString(InstallPaths.getSettingsDir().resolve("settings.xml")).contains(Gui.uri(mongo)));

			// Refresh reads the connections from the settings again, so the URI checked next is
			// the stored one.
			select(button(manager, "Refresh"));
			assertEquals("read back from the settings", Gui.uri(mongo), ((ConnectionSource) ConnectionManager.getInstance().getSource().get(0)).getUri());
			Tree connections = find(manager, Tree.class, t -> true);
			connections.select(connections.getItem(0));
			select(button(manager, "Connect"));
		});
		select(menuItem(main.getMenuBar(), "File", "Connect..."));
		// Rethrows the first failure from the steps once the manager has closed.
		Gui.checkSteps();

		ConnectionTree tree = window.getConnectionTree();
		waitFor(() -> tree.getViewer().getTree().getItemCount() == 1);
		TreeItem connectionItem = tree.getViewer().getTree().getItem(0);
		// Expanding shop by one level loads its collections into the tree.
		tree.getViewer().expandToLevel(new DbRef((ConnectionHandle) connectionItem.getData(), "shop"), 1);
		TreeItem shop = Arrays.stream(connectionItem.getItems()).filter(item -> item.getText().equals("shop")).findFirst().orElseThrow();
		assertEquals(List.of("customers", "orders"), Arrays.stream(shop.getItems()).map(TreeItem::getText).toList());
	}

	@Test
	public void duplicateIsListedAndStored() throws Throwable {
		Gui.storeConnection(mongo);
		later(() -> {
			Shell manager = shell("Connection Manager");
			Tree connections = find(manager, Tree.class, t -> true);
			connections.select(connections.getItem(0));
			// Duplicating opens the connection dialog for the copy, and OK saves it. The step is
			// queued first because that dialog blocks.
			later(() -> select(button(shell("MongoDB Connection"), "OK")));
			// Shown first, so the menu's listeners set its items up before Duplicate... is looked
			// for.
			Gui.show(connections.getMenu());
			select(menuItem(connections.getMenu(), "Duplicate..."));
			select(button(manager, "Refresh"));
			assertEquals("read back from the settings", List.of("Local", "Local (2)"),
					Arrays.stream(connections.getItems()).map(TreeItem::getText).toList());
			manager.close();
		});
		select(menuItem(main.getMenuBar(), "File", "Connect..."));
		Gui.checkSteps();
	}
}
