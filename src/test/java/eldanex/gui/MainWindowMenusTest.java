package eldanex.gui;

import static eldanex.gui.Gui.button;
import static eldanex.gui.Gui.checkSteps;
import static eldanex.gui.Gui.find;
import static eldanex.gui.Gui.later;
import static eldanex.gui.Gui.menuItem;
import static eldanex.gui.Gui.select;
import static eldanex.gui.Gui.shell;
import static eldanex.gui.Gui.show;
import static eldanex.gui.Gui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bson.Document;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.IndexOptions;

import app.utils.connman.ConnectionManager;
import app.utils.connman.ConnectionSource;
import de.bwaldvogel.mongo.MongoServer;
import t3.eldanex.gui.intellishell.UnitsEditorView;
import t3.utils.docsview.DocsView;
import t3.utils.export.ClipboardUtils;
import t3.utils.tree.CollectionRef;
import t3.utils.tree.DbRef;

/**
 * The menu items that open the other jobs' dialogs, tabs and actions on the current collection tab,
 * as the main window wires them.
 */
public class MainWindowMenusTest {
	/**
	 * Started once in startMongo and shut down once in stopMongo, so data written by one test
	 * stays unless the next setup drops it.
	 */
	private static MongoServer mongo;
	/**
	 * Seeds and inspects the collection directly, without going through the window, so each
	 * assertion reads what the server really holds.
	 */
	private static MongoClient client;
	/**
	 * Rebuilt for every test by openCollectionTab and released by closeWindow.
	 */
	private ActivationPanel window;
	private Shell main;
	/**
	 * The first tab folder below the main shell; index 0 holds the collection tab, and later tabs
	 * are the ones that menu items open.
	 */
	private CTabFolder tabs;
	private MongoCollection<Document> orders;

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
	public void openCollectionTab() throws Exception {
		// Fails unless user.home points away from HOME, then clears the stored connections so
		// storeConnection leaves exactly one, named "Local".
		Gui.freshSettings();
		orders = client.getDatabase("shop").getCollection("orders");
		// Dropping the collection also drops its indexes, so every test starts with only _id_ and
		// the two documents (pen with qty 3, book with qty 1).
		orders.drop();
		orders.insertMany(List.of(new Document("item", "pen").append("qty", 3), new Document("item", "book").append("qty", 1)));
		ConnectionSource source = Gui.storeConnection(mongo);
		window = new ActivationPanel(Gui.display());
		main = window.open();
		window.openConnection(source);
		// The collection is addressed through the handle of the first open connection.
		window.openCollection(new CollectionRef(new DbRef(ConnectionManager.getInstance().getOpenConnections().iterator().next(), "shop"), "orders"));
		tabs = find(main, CTabFolder.class, folder -> true);
		// Runs the event loop until the documents view holds both seeded documents, so no test
		// reads a view that is still loading.
		waitFor(() -> tab().panel.getDocsView().getDocuments().size() == 2);
	}

	@After
	public void closeWindow() throws Throwable {
		// Disposes the window first, so it is gone even if the next call throws; checkSteps then
		// fails the test for any queued step that failed but was not checked in the test body.
		main.dispose();
		checkSteps();
	}

	private CollectionTab tab() {
		// The cast holds only while the collection tab is the active view, which is why tests
		// select tab 0 again after opening other tabs.
		return (CollectionTab) window.getView(window.activeViewId(), CollectionTab.class);
	}

	/**
	 * Fires SWT.Show so the menu's listeners recompute each item's text and enabled state; it is
	 * called again before every lookup because the selection changes in between.
	 */
	private Menu menu(String name) {
		Menu menu = menuItem(main.getMenuBar(), name).getMenu();
		show(menu);
		return menu;
	}

	private static List<String> indexNames(MongoCollection<Document> collection) {
		return collection.listIndexes().map(index -> index.getString("name")).into(new ArrayList<>());
	}

	@Test
	public void indexMenuActsOnTheSelectedIndexes() throws Throwable {
		// Adds item_1, so after the refresh the list holds _id_ and item_1, and row 1 and
		// listIndexes entry 1 both refer to item_1.
		orders.createIndex(new Document("item", 1));
		CollectionTab tab = tab();
		tab.indexes.refresh();

		// Queued before the click because the dialog opens modally inside select; the step runs
		// from the dialog's own event loop, checks the dialog and closes it.
		later(() -> {
			assertTrue(shell("Create Index on shop.orders").isVisible());
			shell("Create Index on shop.orders").close();
		});
		select(menuItem(menu("Index"), "Create Index..."));
		checkSteps();

		Table list = (Table) tab.indexes.getControl();
		// The list gets the focus so that the Index menu's state follows the list's selection.
		list.setFocus();
		list.select(1);
		assertTrue(menuItem(menu("Index"), "Hide Index").getEnabled());
		select(menuItem(menu("Index"), "Hide Index"));
		assertEquals(Boolean.TRUE, orders.listIndexes().into(new ArrayList<>()).get(1).get("hidden"));
		list.select(1);
		assertTrue(menuItem(menu("Index"), "Unhide Index").getEnabled());
		select(menuItem(menu("Index"), "Unhide Index"));
		// Accepts either hidden set to false or the field being absent after Unhide.
		assertFalse(Boolean.TRUE.equals(orders.listIndexes().into(new ArrayList<>()).get(1).get("hidden")));

		list.select(1);
		select(menuItem(menu("Index"), "Copy Index"));
		// Copy Index places the text of a createIndexes command on the clipboard.
		assertTrue(ClipboardUtils.instance().getText().contains("\"createIndexes\""));

		list.select(1);
		// Drop Index asks for confirmation in a "Drop Index" dialog, and the queued step presses
		// OK in it.
		later(() -> select(button(shell("Drop Index"), "OK")));
		select(menuItem(menu("Index"), "Drop Index"));
		checkSteps();
		assertEquals(List.of("_id_"), indexNames(orders));
	}

	@Test
	public void hideAndUnhideNeedAnIndexOtherThanIdAndShowAServerError() {
		orders.createIndex(new Document("item", 1));
		CollectionTab tab = tab();
		tab.indexes.refresh();
		Table list = (Table) tab.indexes.getControl();
		list.setFocus();
		// With no row selected, Hide Index is disabled.
		list.deselectAll();
		assertFalse(menuItem(menu("Index"), "Hide Index").getEnabled());
		// Finds the _id_ row from the index document stored as each row's data, without assuming
		// the row order; id is 0 or 1, so 1 - id is the other row.
		int id = "_id_".equals(((Document) list.getItem(0).getData()).get("name")) ? 0 : 1;
		list.select(id);
		assertFalse(menuItem(menu("Index"), "Hide Index").getEnabled() || menuItem(menu("Index"), "Unhide Index").getEnabled());

		list.deselectAll();
		list.select(1 - id);
		// The index is dropped behind the window's back, so Hide fails on the server; escapeLater
		// closes the error box, and the list, which is not reloaded, still shows two rows.
		orders.dropIndex("item_1");
		Gui.escapeLater();
		select(menuItem(menu("Index"), "Hide Index"));
		assertEquals("the list stays as it is", 2, list.getItemCount());
	}

	@Test
	public void modifyIndexKeepsTheOptionsTheDialogDoesNotHold() throws Throwable {
		// The partial filter (qty greater than 5) is an option the dialog does not show, so it
		// must survive the modify.
		orders.createIndex(new Document("qty", 1), new IndexOptions().partialFilterExpression(new Document("qty", new Document("$gt", 5))));
		CollectionTab tab = tab();
		tab.indexes.refresh();
		Table list = (Table) tab.indexes.getControl();
		list.setFocus();
		list.select("qty_1".equals(((Document) list.getItem(0).getData()).get("name")) ? 0 : 1);
		later(() -> {
			Shell dialog = shell("Modify Index qty_1 on shop.orders");
			Gui.check(button(dialog, "Sparse"), true);
			// OK is found by its OK_ID data rather than by its text.
			select(find(dialog, Button.class, button -> Integer.valueOf(IDialogConstants.OK_ID).equals(button.getData())));
		});
		select(menuItem(menu("Index"), "Modify Index..."));
		checkSteps();
		// The modified index is looked up by name, since its position in listIndexes is not
		// assumed.
		Document index = orders.listIndexes().into(new ArrayList<>()).stream().filter(spec -> spec.get("name").equals("qty_1")).findFirst().orElseThrow();
		assertEquals(true, index.get("sparse"));
		assertEquals(new Document("qty", new Document("$gt", 5)), index.get("partialFilterExpression"));
	}

	@Test
	public void explainAndExportTakeAnEmptyFilterAndShowABrokenOne() throws Throwable {
		// An empty filter explains a query over the whole collection; the plan loads later, so the
		// test waits until its text names a collection scan.
		tab().panel.getQueryOptions().setFilter("");
		select(menuItem(menu("Collection"), "Explain Query"));
		// Explain opens a new tab and selects it, so the plan's StyledText is searched for in that
		// tab's control.
		StyledText plan = find((Composite) tabs.getSelection().getControl(), StyledText.class, text -> true);
		waitFor(() -> plan.getText().contains("COLLSCAN"));
		// Returns to the collection tab, because tab() and the Collection menu act on the active
		// view.
		tabs.setSelection(0);
		later(() -> shell("Export").close());
		select(menuItem(menu("Collection"), "Export Query..."));
		checkSteps();
		assertEquals("Export", tabs.getSelection().getText());

		int open = tabs.getItemCount();
		tabs.setSelection(0);
		// "{qty: " cannot be parsed, so each item shows an error in a message box, which the
		// queued Escape closes, and no tab opens.
		tab().panel.getQueryOptions().setFilter("{qty: ");
		for (String entry : List.of("Explain Query", "Export Query Results and Selection...")) {
			Gui.escapeLater();
			select(menuItem(menu("Collection"), entry));
		}
		assertEquals(open, tabs.getItemCount());
	}

	@Test
	public void scopeTellsAnEmptyFilterBelowTheResults() {
		select(menuItem(menu("Collection"), "Scope"));
		Composite scope = (Composite) tabs.getSelection().getControl();
		// Blanks the scope's filter text before Run; the tab then reports "Not run: " in a label
		// and leaves its table empty.
		find(scope, Text.class, text -> true).setText("");
		select(button(scope, "Run"));
		assertNotNull(find(scope, Label.class, label -> label.getText().startsWith("Not run: ")));
		assertEquals(0, find(scope, Table.class, table -> true).getItemCount());
	}

	@Test
	public void collectionAndToolsMenusOpenTheirTabsAndRefuseWithoutALicence() throws Throwable {
		int open = tabs.getItemCount();
		select(menuItem(menu("Collection"), "Explain Query"));
		assertEquals("Explain: orders", tabs.getSelection().getText());
		// Scope is disabled while the Explain tab is selected, because it needs a collection tab
		// to be active.
		assertFalse("a collection tab's items need one", menuItem(menu("Collection"), "Scope").getEnabled());
		tabs.setSelection(0);
		select(menuItem(menu("Collection"), "Scope"));
		// Explain and Scope each added a tab; New Task and Tools > Export add two more, which
		// makes open + 4.
		assertEquals(open + 2, tabs.getItemCount());
		select(menuItem(menu("File"), "New Task"));
		assertEquals("Task", tabs.getSelection().getText());
		select(menuItem(menu("Tools"), "Export..."));
		assertEquals(open + 4, tabs.getItemCount());
		tabs.setSelection(0);

		// Without a licence, Map-Reduce and the SQL Connection Manager only show "Feature not
		// available" and open no tab, so the count stays at open + 4.
		later(() -> shell("Feature not available").close());
		select(menuItem(menu("Collection"), "Map-Reduce..."));
		checkSteps();
		later(() -> shell("Feature not available").close());
		select(menuItem(menu("Tools"), "SQL Connection Manager..."));
		checkSteps();
		assertEquals(open + 4, tabs.getItemCount());

		// Both steps are queued before their dialogs open, and one checkSteps after both covers
		// them.
		later(() -> shell("MongoDB Tools").close());
		select(menuItem(menu("Tools"), "MongoDB Tools..."));
		later(() -> shell("About Eldanex for MongoDB").close());
		select(menuItem(menu("Help"), "About Eldanex"));
		checkSteps();
	}

	@Test
	public void documentsExportOffersTheViewsScopesAsTheLicenceAllows() throws Throwable {
		later(() -> {
			Shell wizard = shell("Export");
			// Without a licence, the wizard disables the "Current query" and "Selected documents"
			// scopes.
			assertFalse("no licence, no query export", button(wizard, "Current query").getEnabled());
			assertFalse(button(wizard, "Selected documents").getEnabled());
			wizard.close();
		});
		select(menuItem(menu("Collection"), "Export Query Results and Selection..."));
		checkSteps();
		assertEquals("Export", tabs.getSelection().getText());
	}

	@Test
	public void aTaskWithUnsavedUnitsAsksBeforeItsTabCloses() throws Throwable {
		select(menuItem(menu("File"), "New Task"));
		UnitsEditorView task = (UnitsEditorView) window.getView(window.activeViewId(), UnitsEditorView.class);
		// A new task has nothing to save, so it closes without asking.
		assertTrue("nothing to save yet", task.canClose(false));
		ToolBar toolBar = find(task, ToolBar.class, bar -> true);
		// Adding a script leaves an unsaved unit in the task, so canClose now opens the "Unsaved
		// Task" dialog.
		select(Arrays.stream(toolBar.getItems()).filter(item -> item.getText().equals("Add IntelliShell script")).findFirst().orElseThrow());

		later(() -> select(button(shell("Unsaved Task"), "Cancel")));
		// Cancel answers false and keeps the tab; Discard answers true.
		assertFalse("Cancel keeps the tab", task.canClose(false));
		later(() -> select(button(shell("Unsaved Task"), "Discard")));
		assertTrue(task.canClose(false));
		checkSteps();
	}

	@Test
	public void editMenuCopiesTheSelectedValue() {
		DocsView view = tab().panel.getDocsView();
		view.getViewer().expandAll();
		view.getViewer().getControl().setFocus();
		// Selects the "item" field of the first document, whose value is pen.
		view.getViewer().setSelection(new StructuredSelection(view.getDocuments().get(0).getChild("item")));
		assertTrue(menuItem(menu("Edit"), "Copy Value").getEnabled());
		select(menuItem(menu("Edit"), "Copy Value"));
		// The value is copied as JSON, quotes included.
		assertEquals("\"pen\"", ClipboardUtils.instance().getText());
	}

	@Test
	public void f2EditsTheClickedValue() {
		DocsView view = tab().panel.getDocsView();
		Tree tree = view.getViewer().getTree();
		view.getViewer().expandAll();
		TreeItem pen = Arrays.stream(tree.getItem(0).getItems()).filter(item -> item.getText(0).equals("item")).findFirst().orElseThrow();
		tree.setSelection(pen);
		Event click = new Event();
		click.button = 1;
		// The mouse-down lands 5 and 2 pixels inside the bounds of column 1 on the item row, which
		// marks the cell that F2 then edits.
		click.x = pen.getBounds(1).x + 5;
		click.y = pen.getBounds(1).y + 2;
		tree.notifyListeners(SWT.MouseDown, click);
		Event f2 = new Event();
		f2.keyCode = SWT.F2;
		tree.notifyListeners(SWT.KeyDown, f2);

		// F2 opens a visible inline Text editor in the tree; DefaultSelection commits it, and the
		// new value is written to the server.
		Text editor = find(tree, Text.class, Text::isVisible);
		editor.setText("pencil");
		editor.notifyListeners(SWT.DefaultSelection, new Event());
		assertEquals(1, orders.countDocuments(new Document("item", "pencil")));
	}

	@Test
	public void copyValueAsTextNeedsAFieldAndEmptiesTheClipboardForAnEmptyValue() {
		orders.insertOne(new Document("item", ""));
		tab().panel.refresh();
		// The added document is only shown after the refresh, so the test waits for three
		// documents.
		waitFor(() -> tab().panel.getDocsView().getDocuments().size() == 3);
		DocsView view = tab().panel.getDocsView();
		view.getViewer().expandAll();
		view.getViewer().getControl().setFocus();
		view.getViewer().setSelection(new StructuredSelection(view.getDocuments().get(0)));
		// With a whole document selected rather than a field, Copy Value as Text is disabled.
		assertFalse(menuItem(menu("Edit"), "Copy Value as Text").getEnabled());

		// Puts a known text on the clipboard first, so the null read afterwards shows that copying
		// the empty value cleared the clipboard.
		ClipboardUtils.instance().setText("before");
		view.getViewer().setSelection(new StructuredSelection(view.getDocuments().get(2).getChild("item")));
		select(menuItem(menu("Edit"), "Copy Value as Text"));
		assertNull(ClipboardUtils.instance().getText());
	}
}
