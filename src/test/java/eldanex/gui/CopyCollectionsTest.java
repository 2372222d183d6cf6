package eldanex.gui;

import static eldanex.gui.Gui.button;
import static eldanex.gui.Gui.check;
import static eldanex.gui.Gui.find;
import static eldanex.gui.Gui.later;
import static eldanex.gui.Gui.menuItem;
import static eldanex.gui.Gui.select;
import static eldanex.gui.Gui.shell;
import static eldanex.gui.Gui.show;
import static eldanex.gui.Gui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bson.Document;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.Indexes;

import app.utils.connman.ConnectionHandle;
import app.utils.connman.ConnectionManager;
import de.bwaldvogel.mongo.MongoServer;
import t3.utils.tree.CollectionRef;
import t3.utils.tree.DbRef;

/**
 * Copying collections from the tree (Copy Collections, then Paste Collections on a database or
 * collection) into the stand-in: names, copy and clash modes, apply to all, progress, cancel.
 */
public class CopyCollectionsTest {
	/**
	 * The server and client serve every test; openWindow rebuilds the data before each one.
	 */
	private static MongoServer mongo;
	private static MongoClient client;
	private Shell main;
	private ActivationPanel window;
	private ConnectionHandle connection;

	@BeforeClass
	public static void startMongo() {
		mongo = Gui.startMongo();
		client = MongoClients.create(Gui.uri(mongo));
	}

	@AfterClass
	public static void stopMongo() {
		client.close();
		mongo.shutdownNow();
	}

	@Before
	public void openWindow() throws Exception {
		// Drops every database, so collections pasted by an earlier test are gone.
		client.listDatabaseNames().forEach(name -> client.getDatabase(name).drop());
		MongoDatabase db1 = client.getDatabase("db1");
		// coll1 holds _id 1 to 3 with v "new" and an index on v (named v_1); the copy must carry
		// the index.
		for (int id = 1; id <= 3; id++) {
			db1.getCollection("coll1").insertOne(new Document("_id", id).append("v", "new"));
		}
		db1.getCollection("coll1").createIndex(Indexes.ascending("v"));
		db1.getCollection("coll2").insertOne(new Document("n", 2));
		db1.getCollection("coll3").insertOne(new Document("n", 3));
		// _id 1 clashes with coll1's _id 1, so the add modes can be told apart by v.
		client.getDatabase("db2").getCollection("existing").insertOne(new Document("_id", 1).append("v", "old"));
		// Same name as db1.coll3 but 2 documents, so a count shows which database a copy came
		// from.
		client.getDatabase("db3").getCollection("coll3").insertMany(List.of(new Document("n", 4), new Document("n", 5)));

		Gui.freshSettings();
		Gui.storeConnection(mongo);
		window = new ActivationPanel(Gui.display());
		main = window.open();
		select(menuItem(main.getMenuBar(), "File", "Connections", "Local"));
		connection = ConnectionManager.getInstance().getOpenConnections().get(0);
		// Expanded fully, so every ref used for a selection has a tree item.
		window.getConnectionTree().getViewer().expandAll();
	}

	@After
	public void closeWindow() {
		main.dispose();
	}

	private CollectionRef collection(String db, String name) {
		return new CollectionRef(new DbRef(connection, db), name);
	}

	private void copy(Object... sources) {
		window.getConnectionTree().getViewer().setSelection(new StructuredSelection(sources));
		select(menuItem(main.getMenuBar(), "Collection", "Copy Collections"));
	}

	/** Pastes onto the target; the step answers the copy dialog. */
	private void paste(Object target, Gui.ThrowingRunnable step) throws Throwable {
		window.getConnectionTree().getViewer().setSelection(new StructuredSelection(target));
		// Shown first, so the enablement of Paste Collections is up to date.
		show(menuItem(main.getMenuBar(), "Collection").getMenu());
		assertTrue(menuItem(main.getMenuBar(), "Collection", "Paste Collections").getEnabled());
		later(step);
		select(menuItem(main.getMenuBar(), "Collection", "Paste Collections"));
		// Drains pending events, including the check answer leaves for after the dialog, before
		// failures are rethrown.
		while (Gui.display().readAndDispatch()) {
			// runs the checks left for after the dialog
		}
		Gui.checkSteps();
	}

	private static Gui.ThrowingRunnable answer(String expectedName, String mode, String clash) {
		return () -> {
			Shell dialog = shell("Copy Collection");
			assertEquals(expectedName, find(dialog, Text.class, text -> true).getText());
			if (mode != null) {
				// Setting a radio by code does not clear its group, so the default is unticked
				// explicitly.
				check(button(dialog, "Create a new collection"), false);
				check(find(dialog, Button.class, b -> b.getText().startsWith(mode)), true);
			}
			if (clash != null) {
				check(button(dialog, "Insert the document with a new _id"), false);
				check(button(dialog, clash), true);
			}
			select(button(dialog, "OK"));
			later(() -> assertFalse("one dialog per paste", Arrays.stream(Display.getDefault().getShells())
					.anyMatch(shell -> shell.getText().equals("Copy Collection"))));
		};
	}

	private static long count(String db, String collection) {
		return client.getDatabase(db).getCollection(collection).countDocuments();
	}

	private static List<String> names(String db) {
		return client.getDatabase(db).listCollectionNames().into(new ArrayList<>()).stream().sorted().toList();
	}

	private void waitForTasks(int count) {
		// Done means exactly count tasks, each reading "Copy Collection - Done"; tasks from
		// earlier pastes stay in the list.
		waitFor(() -> window.getProgressService().getControl().getItemCount() == count
				&& Arrays.stream(window.getProgressService().getControl().getItems()).allMatch(task -> task.getText().equals("Copy Collection - Done")));
	}

	@Test
	public void copyOneTwiceThriceIntoAnotherDatabase() throws Throwable {
		copy(collection("db1", "coll1"));
		paste(new DbRef(connection, "db2"), answer("coll1", null, null));
		waitForTasks(1);
		assertEquals(3, count("db2", "coll1"));
		assertTrue(client.getDatabase("db2").getCollection("coll1").listIndexes().into(new ArrayList<>()).stream()
				.anyMatch(index -> index.getString("name").equals("v_1")));
		TreeItem task = window.getProgressService().getControl().getItem(0);
		// The task's third child holds the summary line.
		assertTrue(task.getItem(2).getText(), task.getItem(2).getText().startsWith("db1.coll1 → coll1 - 3 documents, 1 indexes copied"));
		// db2, the connection's second database, now lists coll1 and existing.
		assertTrue("the target database is refreshed", window.getConnectionTree().getViewer().getTree().getItem(0).getItems()[1].getItems().length == 2);

		// Each further paste of the same source proposes a free name: Copy_of_, then Copy(1)_of_.
		paste(new DbRef(connection, "db2"), answer("Copy_of_coll1", null, null));
		waitForTasks(2);
		paste(new DbRef(connection, "db2"), answer("Copy(1)_of_coll1", null, null));
		waitForTasks(3);
		assertEquals(List.of("Copy(1)_of_coll1", "Copy_of_coll1", "coll1", "existing"), names("db2"));
		assertEquals(3, count("db2", "Copy(1)_of_coll1"));
	}

	@Test
	public void copyThreeFromTwoDatabasesWithApplyToAll() throws Throwable {
		copy(collection("db1", "coll1"), collection("db1", "coll2"), collection("db3", "coll3"));
		paste(new DbRef(connection, "db2"), () -> {
			Shell dialog = shell("Copy Collection");
			Button applyAll = button(dialog, "Apply to all remaining collections");
			assertTrue(applyAll.getVisible());
			// With several sources, "Add to" is disabled and names no collection.
			assertFalse("several collections go to new ones", button(dialog, "Add to the collection \"\"").getEnabled());
			check(applyAll, true);
			answer("coll1", null, null).run();
		});
		waitForTasks(3);
		assertEquals(List.of("coll1", "coll2", "coll3", "existing"), names("db2"));
		assertEquals("read from its own database", 2, count("db2", "coll3"));
	}

	@Test
	public void copyModesOntoACollection() throws Throwable {
		copy(collection("db1", "coll1"));
		CollectionRef existing = collection("db2", "existing");
		paste(existing, () -> {
			// The name is changed, yet "Add to" ignores it.
			find(shell("Copy Collection"), Text.class, text -> true).setText("elsewhere");
			answer("elsewhere", "Add to", null).run();
		});
		waitForTasks(1);
		assertEquals("appended under the target's name", List.of("existing"), names("db2"));
		// 1 old + 3 copied = 4. Under the default clash mode, _id 1 keeps "old" and the copy of it
		// gets a new _id.
		assertEquals(4, count("db2", "existing"));
		assertEquals("old", client.getDatabase("db2").getCollection("existing").find(new Document("_id", 1)).first().getString("v"));

		paste(existing, answer("coll1", "Add to", "Overwrite the existing document"));
		waitForTasks(2);
		// Overwriting replaces _id 1 to 3 in place, so the count stays 4 and _id 1 reads "new".
		assertEquals(4, count("db2", "existing"));
		assertEquals("new", client.getDatabase("db2").getCollection("existing").find(new Document("_id", 1)).first().getString("v"));

		paste(existing, answer("coll1", "Replace", null));
		waitForTasks(3);
		// Replace drops the 4 and leaves coll1's 3.
		assertEquals(3, count("db2", "existing"));
	}

	@Test
	public void cancelCopiesNothing() throws Throwable {
		copy(collection("db1", "coll1"));
		paste(new DbRef(connection, "db2"), () -> select(button(shell("Copy Collection"), "Cancel")));
		assertEquals(List.of("existing"), names("db2"));
		// Cancel queues no task at all.
		assertEquals(0, window.getProgressService().getControl().getItemCount());
	}

	@Test
	public void copyOntoItselfOnlyMakesANewCollection() throws Throwable {
		copy(collection("db1", "coll1"));
		paste(collection("db1", "coll1"), () -> {
			Shell dialog = shell("Copy Collection");
			assertFalse(button(dialog, "Add to the collection \"coll1\"").getEnabled());
			assertFalse(button(dialog, "Replace the collection \"coll1\"").getEnabled());
			answer("Copy_of_coll1", null, null).run();
		});
		waitForTasks(1);
		assertEquals(3, count("db1", "Copy_of_coll1"));
	}
}
