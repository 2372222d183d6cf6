/*
 * Drives a QueryBarPanel opened on a collection of a local MongoServer through its tool bar, menu,
 * query fields, tree and dialogs, and checks both the widgets and the stored data. Before each
 * test the collection is dropped and refilled with three documents, one holding a field of most
 * BSON types, and the panel's asynchronous first query is awaited. A command listener on the
 * client copies each command it sends into a shared list, so tests can read the last find, or
 * count finds, to see what the panel asked the server. Dialog answers are queued with whenOpen
 * before the blocking call that opens the dialog.
 */
package t3.utils.querybar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static t3.testing.Ui.find;
import static t3.testing.Ui.select;
import static t3.testing.Ui.shell;
import static t3.testing.Ui.waitFor;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import org.bson.BsonDocument;
import org.bson.BsonRegularExpression;
import org.bson.BsonTimestamp;
import org.bson.BsonType;
import org.bson.Document;
import org.bson.types.Decimal128;
import org.bson.types.ObjectId;
import org.bson.types.Symbol;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.TypedListener;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.mongodb.ConnectionString;
import com.mongodb.MongoClientSettings;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import com.mongodb.event.CommandListener;
import com.mongodb.event.CommandStartedEvent;
import com.sun.net.httpserver.HttpServer;

import de.bwaldvogel.mongo.MongoServer;
import stubs.mongo.MongoStandIn;
import t3.testing.Ui;
import t3.utils.FeatureName;
import t3.utils.InstallPaths;
import t3.utils.QueryResult;
import t3.utils.docsview.DocsView;
import t3.utils.docsview.DocumentSelection;
import t3.utils.document.DocumentNode;
import t3.utils.document.RootNode;
import t3.utils.gui.colors.ColorPreset;
import t3.utils.export.ClipboardUtils;

/**
 * A collection's tab as the main window opens it (new QueryBarPanel(parent, connection,
 * collection)), against the MongoDB stand-in holding a few documents of mixed types.
 */
public class CollectionTabTest {
	private static HttpServer service;
	private static MongoServer mongo;
	private static MongoClient client;
	/**
	 * Filled from the driver's listener and read from the test, hence a synchronized list; it
	 * outlives each test, so checks use the last find or a count taken before the action.
	 */
	private static final List<BsonDocument> commands = Collections.synchronizedList(new ArrayList<>());
	private Shell shell;
	private QueryBarPanel panel;
	private MongoCollection<Document> people;

	@BeforeClass
	public static void start() throws Exception {
		service = Ui.freshSettingsWithService();
		mongo = MongoStandIn.start(0);
		client = MongoClients.create(MongoClientSettings.builder()
				.applyConnectionString(new ConnectionString("mongodb://127.0.0.1:" + mongo.getLocalAddress().getPort()))
				.addCommandListener(new CommandListener() {
					@Override
					public void commandStarted(CommandStartedEvent event) {
						// A copy of the command document is kept rather than the event's own.
						commands.add(event.getCommand().clone());
					}
				}).build());
	}

	@AfterClass
	public static void stop() {
		client.close();
		mongo.shutdownNow();
		service.stop(0);
	}

	@Before
	public void open() {
		people = client.getDatabase("shop").getCollection("people");
		// Dropping and reinserting gives every test the same three documents, whatever earlier
		// edits or pastes did.
		people.drop();
		people.insertMany(List.of(
				new Document("_id", 1).append("name", "Alice").append("age", 30).append("score", 1.5).append("visits", 10L)
						.append("balance", Decimal128.parse("2.5")).append("active", true)
						.append("born", Date.from(Instant.parse("1990-01-02T03:04:05Z"))).append("ref", new ObjectId("5f1d7f5e9b1e8b3a2c4d6e8f"))
						.append("pattern", new BsonRegularExpression("ab+c", "i")).append("stamp", new BsonTimestamp(1600000000, 3))
						.append("note", "line1\nline2").append("tags", List.of("a", "b")).append("address", new Document("city", "Paris")),
				new Document("_id", 2).append("name", "Bob").append("age", 25),
				new Document("_id", 3).append("name", "Carol").append("age", 35)));
		shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		// Opened with a null connection and only the collection.
		panel = new QueryBarPanel(shell, null, people);
		shell.setSize(1100, 700);
		shell.open();
		// The panel loads its documents asynchronously, so the test waits for all three.
		waitFor(() -> documents().size() == 3);
	}

	@After
	public void close() {
		shell.dispose();
	}

	private List<RootNode> documents() {
		return panel.getDocsView().getDocuments();
	}

	/**
	 * Looks only at the direct children of parent and matches the key in the first column; a
	 * missing key fails the test.
	 */
	private static TreeItem row(TreeItem parent, String key) {
		for (TreeItem item : parent.getItems()) {
			if (item.getText(0).equals(key)) {
				return item;
			}
		}
		throw new AssertionError("no row " + key);
	}

	private void press(String toolItem) {
		for (ToolItem item : panel.toolBar.getItems()) {
			if (item.getText().equals(toolItem)) {
				select(item);
				return;
			}
		}
		throw new AssertionError("no tool item " + toolItem);
	}

	private void chooseMenu(String text) {
		// The menu hangs on the first selection listener of the menu tool item, which wraps a
		// ShowMenuListener holding it.
		TypedListener listener = (TypedListener) panel.menuToolItem.getListeners(SWT.Selection)[0];
		Menu menu = ((ShowMenuListener) listener.getEventListener()).menu;
		for (MenuItem item : menu.getItems()) {
			if (item.getText().equals(text)) {
				select(item);
				return;
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	/** The control placed after the label with this text. */
	private <T extends Control> T field(String label, Class<T> type) {
		// Takes the sibling right after the label in its parent; a label that is the last child
		// would index past the array.
		Label found = find(panel, Label.class, label);
		Control[] siblings = found.getParent().getChildren();
		for (int i = 0; i < siblings.length; i++) {
			if (siblings[i] == found) {
				return type.cast(siblings[i + 1]);
			}
		}
		throw new AssertionError(label);
	}

	/** Acts on the dialog with this title once a blocking call has opened it. */
	private static void whenOpen(String title, Consumer<Shell> action) {
		// Polls every 100 ms on the UI thread and reschedules itself until a shell with the title
		// exists, with no limit. The polling only runs while the blocking call keeps the event
		// loop going.
		Display.getDefault().timerExec(100, () -> {
			Shell dialog = shell(title);
			if (dialog == null) {
				whenOpen(title, action);
			} else {
				action.accept(dialog);
			}
		});
	}

	private String message() {
		// The status message is the fourth child of the filter bar.
		return ((Label) panel.filterBar.getChildren()[3]).getText();
	}

	private BsonDocument lastFind() {
		// Iterating a synchronized list needs the list's own lock, or an add from the listener
		// could break the loop.
		synchronized (commands) {
			// Walks back from the newest command; returns null when no find has been sent.
			for (int i = commands.size() - 1; i >= 0; i--) {
				if (commands.get(i).containsKey("find")) {
					return commands.get(i);
				}
			}
		}
		return null;
	}

	private long findCount() {
		synchronized (commands) {
			return commands.stream().filter(command -> command.containsKey("find")).count();
		}
	}

	@Test
	public void opensTheCollectionWithFieldsValuesAndTypes() {
		TreeItem[] roots = panel.getDocsView().getViewer().getTree().getItems();
		assertEquals(3, roots.length);
		assertEquals("(1) 1", roots[0].getText(0));
		// The first document has 14 top-level fields, counting _id.
		assertEquals("{ 14 fields }", roots[0].getText(1));
		assertEquals("Document", roots[0].getText(2));
		TreeItem age = row(roots[0], "age");
		assertEquals("30", age.getText(1));
		assertEquals("Int32", age.getText(2));
		assertEquals("Int64", row(roots[0], "visits").getText(2));
		assertEquals("/ab+c/i", row(roots[0], "pattern").getText(1));
		assertEquals("Regular Expression", row(roots[0], "pattern").getText(2));
		assertEquals("[ 2 elements ]", row(roots[0], "tags").getText(1));
		assertEquals("Array", row(roots[0], "tags").getText(2));
		assertEquals("Timestamp", row(roots[0], "stamp").getText(2));
		// Only the prefix is compared, since a time early in the UTC day can show as the previous
		// day in a zone west of UTC.
		assertTrue(row(roots[0], "born").getText(1).startsWith("1990-01-0"));
		assertNotNull(find(panel, Label.class, "shop.people"));
		assertNotNull(find(panel, Label.class, "Documents 1 to 3"));
	}

	@Test
	public void paintsValuesInTheirFieldTypeColour() {
		TreeItem alice = panel.getDocsView().getViewer().getTree().getItem(0);
		assertEquals(ColorPreset.GREEN.getRgb(), row(alice, "name").getForeground(1).getRGB());
		assertEquals(ColorPreset.BLUE.getRgb(), row(alice, "age").getForeground(1).getRGB());
		// Column 0 holds the key, which is not painted in the type colour.
		assertNotEquals(ColorPreset.GREEN.getRgb(), row(alice, "name").getForeground(0).getRGB());
	}

	@Test
	public void queriesWithFilterProjectionSortSkipAndLimitThenRefreshesAndResets() {
		panel.tabState.getController().getViewer().getTextWidget().setText("{age: {$gte: 25}}");
		field("Projection", Text.class).setText("{name: 1}");
		field("Sort", Text.class).setText("{age: -1}");
		field("Skip", Spinner.class).setSelection(1);
		field("Limit", Spinner.class).setSelection(1);
		press("Run");
		// The filter keeps all three documents, and sorting by age descending gives ages 35, 30,
		// 25. Skip 1 drops the first and limit 1 keeps the age-30 document with _id 1, shown with
		// only _id and the projected name.
		waitFor(() -> documents().size() == 1 && documents().get(0).getChild("_id").getValue().equals(1));
		assertEquals(List.of("_id", "name"), documents().get(0).getChildren().stream().map(node -> ((DocumentNode) node).getName()).toList());
		// The range runs from skip plus one to skip plus the number shown, here 2 to 2.
		assertNotNull(find(panel, Label.class, "Documents 2 to 2"));
		BsonDocument find = lastFind();
		assertEquals(BsonDocument.parse("{age: {$gte: 25}}"), find.get("filter"));
		assertEquals(BsonDocument.parse("{age: -1}"), find.get("sort"));
		assertEquals(1, find.getInt32("skip").getValue());
		assertEquals(1, find.getInt32("limit").getValue());

		long before = findCount();
		press("Refresh");
		// Refresh sends exactly one more find; the test also waits for the panel's task to end.
		waitFor(() -> findCount() == before + 1 && panel.getCurrentTask() == null);
		assertEquals(1, documents().size());

		press("Reset");
		// Reset puts {_id: -1} in the filter, which matches no _id here, so the view empties.
		assertEquals("{_id: -1}", panel.tabState.getController().getViewer().getTextWidget().getText());
		waitFor(() -> documents().isEmpty());
		assertNotNull(find(panel, Label.class, "No documents"));
	}

	@Test
	public void restoresTheDefaultQueryAndAppliesFindOptionsToTheNextFind() {
		panel.tabState.getController().getViewer().getTextWidget().setText("{name: \"Bob\"}");
		field("Limit", Spinner.class).setSelection(5);
		press("Run");
		waitFor(() -> documents().size() == 1);

		// Restoring brings back an empty filter and a zero limit and reruns the query, so all
		// three documents return, and an information notice opens.
		chooseMenu("Restore Default Query");
		assertEquals("{}", panel.tabState.getController().getViewer().getTextWidget().getText());
		assertEquals(0, field("Limit", Spinner.class).getSelection());
		waitFor(() -> documents().size() == 3);
		Shell notice = shell("Information");
		assertNotNull(find(notice, Label.class, "The default query has been restored"));

		// Queued first because choosing Find Options blocks until its dialog closes.
		whenOpen("Find Query Options", dialog -> {
			Button diskUse = find(dialog, Button.class, "Allow disk use");
			diskUse.setSelection(true);
			// Selecting the check box after setting it fires the listener that records the choice.
			select(diskUse);
			select(find(dialog, Button.class, "OK"));
		});
		chooseMenu("Find Options...");
		assertTrue(panel.getQueryOptions().getFindOptions().isAllowDiskUse());
		press("Run");
		// The option only reaches the server with the find that the next Run sends.
		waitFor(() -> lastFind().containsKey("allowDiskUse"));
		assertTrue(lastFind().getBoolean("allowDiskUse").getValue());
	}

	private void closeHistory() {
		Shell history = shell("Query History");
		if (history != null) {
			select(find(history, Button.class, "Close"));
		}
	}

	@Test
	public void historyListsPastQueriesAfterARestartAndABookmarkReloads() throws Exception {
		// Clearing the private singleton and deleting its file makes getInstance start empty.
		// Clearing it again later forces the entries to be read back from the file, as after a
		// restart.
		Field instance = QueryHistory.class.getDeclaredField("instance");
		instance.setAccessible(true);
		Files.deleteIfExists(InstallPaths.getSettingsDir().resolve("query-history.settings"));
		instance.set(null, null);
		panel.tabState.getController().getViewer().getTextWidget().setText("{age: 25}");
		press("Run");
		waitFor(() -> documents().size() == 1);
		panel.tabState.getController().getViewer().getTextWidget().setText("{age: {$gt: 26}}");
		field("Sort", Text.class).setText("{age: 1}");
		// The bookmark dialog's name field is the Text with empty text.
		whenOpen("Bookmark Query", dialog -> {
			find(dialog, Text.class, "").setText("older");
			select(find(dialog, Button.class, "OK"));
		});
		chooseMenu("Bookmark Query...");
		panel.tabState.getController().getViewer().getTextWidget().setText("{}");
		field("Sort", Text.class).setText("");
		press("Run");
		waitFor(() -> documents().size() == 3);

		// The ids are taken before the reload so the reloaded entries can be matched against them.
		List<Object> ids = new ArrayList<>(QueryHistory.getInstance().getEntries().stream().map(entry -> entry.getId()).toList());
		instance.set(null, null);

		press("History");
		Shell history = shell("Query History");
		Table table = find(history, Table.class, "");
		assertEquals(3, table.getItemCount());
		// Newest first: the last run, then the bookmark listed by its name, then the first run.
		assertEquals(List.of("{}", "older", "{age: 25}"), List.of(table.getItem(0).getText(0), table.getItem(1).getText(0), table.getItem(2).getText(0)));
		assertTrue(QueryHistory.getInstance().getEntries().stream().allMatch(entry -> ids.contains(entry.getId())));
		assertTrue(find(history, Label.class, "Select a query").getVisible());

		// Setting the selection fires no listener on its own, so the event is sent by hand; it
		// loads the filter and sort into the panel.
		table.setSelection(1);
		table.notifyListeners(SWT.Selection, new Event());
		assertFalse(find(history, Label.class, "Select a query").getVisible());
		assertEquals("{age: {$gt: 26}}", panel.tabState.getController().getViewer().getTextWidget().getText());
		assertEquals("{age: 1}", field("Sort", Text.class).getText());
		select(find(history, Button.class, "Apply and Close"));
		assertNull(shell("Query History"));
		// Applying runs age over 26 sorted upward, which gives the documents aged 30 and 35, the
		// age-30 one first.
		waitFor(() -> documents().size() == 2 && documents().get(0).getChild("name").getValue().equals("Alice"));
		// Does nothing when the history shell has already closed.
		closeHistory();
	}

	/** Edits the value at the path of the first document in place, committing with Enter. */
	private void edit(String path, String text) {
		DocumentNode node = documents().get(0).resolveDottedPath(path);
		DocsView view = panel.getDocsView();
		view.getViewer().reveal(node);
		// Opens the editor on the value column. The editor is a visible Text child of the tree,
		// and the last one found is used; if none shows, the editor stays null.
		view.getViewer().editElement(node, 1);
		Text editor = null;
		for (Control control : view.getViewer().getTree().getChildren()) {
			if (control instanceof Text && control.isVisible()) {
				editor = (Text) control;
			}
		}
		editor.setText(text);
		// DefaultSelection is the Enter event that commits the edit.
		editor.notifyListeners(SWT.DefaultSelection, new Event());
	}

	private BsonDocument stored() {
		return people.withDocumentClass(BsonDocument.class).find(new Document("_id", 1)).first();
	}

	@Test
	public void editsValuesInPlaceAndStoresThemWithTheirBsonTypes() {
		// Each edit is stored with the type the field already had. So 12 becomes Int64 for visits,
		// no becomes false, the regular expression keeps its i flag, and the escaped \t in the
		// note is stored as a tab.
		edit("name", "Alicia");
		edit("note", "x\\ty");
		edit("age", "31");
		edit("score", "7.25");
		edit("visits", "12");
		edit("balance", "3.75");
		edit("active", "no");
		edit("born", "2021-05-06 07:08:09.000 +00:00");
		edit("ref", "5f1d7f5e9b1e8b3a2c4d6e90");
		edit("pattern", "xy+z");
		edit("stamp", "Timestamp(1700000000, 7)");
		edit("address.city", "Rome");
		edit("tags.1", "c");
		BsonDocument stored = stored();
		assertEquals("Alicia", stored.getString("name").getValue());
		assertEquals("x\ty", stored.getString("note").getValue());
		assertEquals(31, stored.getInt32("age").getValue());
		assertEquals(7.25, stored.getDouble("score").getValue(), 0);
		assertEquals(12L, stored.getInt64("visits").getValue());
		assertEquals(Decimal128.parse("3.75"), stored.getDecimal128("balance").getValue());
		assertFalse(stored.getBoolean("active").getValue());
		assertEquals(Instant.parse("2021-05-06T07:08:09Z").toEpochMilli(), stored.getDateTime("born").getValue());
		assertEquals(new ObjectId("5f1d7f5e9b1e8b3a2c4d6e90"), stored.getObjectId("ref").getValue());
		assertEquals(new org.bson.BsonRegularExpression("xy+z", "i"), stored.getRegularExpression("pattern"));
		assertEquals(new BsonTimestamp(1700000000, 7), stored.getTimestamp("stamp"));
		assertEquals("Rome", stored.getDocument("address").getString("city").getValue());
		assertEquals("c", stored.getArray("tags").get(1).asString().getValue());
		// The tree row shows the new value too.
		assertEquals("31", row(panel.getDocsView().getViewer().getTree().getItem(0), "age").getText(1));

		edit("age", "abc");
		// Input that does not parse leaves the stored value and its type untouched, and shows a
		// message naming the expected type.
		assertEquals(BsonType.INT32, stored().get("age").getBsonType());
		assertEquals(31, stored().getInt32("age").getValue());
		assertEquals("Value abc is not a valid Integer", message());
		edit("stamp", "soon");
		assertEquals("Value soon is not a valid Timestamp", message());

		// the stand-in cannot store the deprecated symbol type, so the view is given one and the
		// update the edit sends is checked
		panel.applyResult(new QueryResult(List.of(new Document("_id", 1).append("sym", new Symbol("s"))), "Documents 1 to 1", ""), true);
		edit("sym", "t\\tu");
		// Waits for the edit's update command, then reads its first update's $set, which must keep
		// the symbol type and decode the escaped tab.
		waitFor(() -> commands.get(commands.size() - 1).containsKey("update"));
		BsonDocument update = commands.get(commands.size() - 1).getArray("updates").get(0).asDocument().getDocument("u");
		assertEquals(BsonType.SYMBOL, update.getDocument("$set").get("sym").getBsonType());
		assertEquals("t\tu", update.getDocument("$set").get("sym").asSymbol().getSymbol());
	}

	@Test
	public void editMenuCopiesValueFieldPathAndDocumentAndPastesDocuments() {
		DocsView view = panel.getDocsView();
		RootNode alice = documents().get(0);
		view.getViewer().setSelection(new StructuredSelection(alice.resolveDottedPath("address.city")));
		DocumentSelection selection = view.getSelection();
		// A single field selection, with paste allowed.
		assertTrue(selection.isSingleSelection() && selection.hasFields() && view.isPasteAllowed());
		view.copyValue();
		// copyValue gives the value in shell syntax with quotes; copyValueAsText gives the bare
		// text, copyField the key and value, and copyPath the dotted path.
		assertEquals("\"Paris\"", ClipboardUtils.instance().getText());
		view.copyValueAsText();
		assertEquals("Paris", ClipboardUtils.instance().getText());
		view.copyField();
		assertEquals("\"city\": \"Paris\"", ClipboardUtils.instance().getText());
		view.copyPath();
		assertEquals("address.city", ClipboardUtils.instance().getText());

		view.getViewer().setSelection(new StructuredSelection(alice.getChild("visits")));
		view.copyValue();
		// A 64-bit integer is copied in the NumberLong form, which keeps its type when parsed
		// back.
		assertEquals("NumberLong(10)", ClipboardUtils.instance().getText());
		view.copyDocument();
		// copyDocument copies the whole document around the selected field.
		assertEquals(stored(), BsonDocument.parse(ClipboardUtils.instance().getText()));

		people.deleteOne(new Document("_id", 1));
		view.pasteDocuments();
		// Pasting after the delete restores _id 1, with visits still Int64.
		assertEquals(BsonType.INT64, stored().get("visits").getBsonType());
		ClipboardUtils.instance().setText("[{name: \"Dan\"}, {name: \"Eve\"}]");
		view.pasteDocuments();
		// Pasting an array adds each document: 2 left after the delete, plus the restored one,
		// plus these 2, gives 5.
		assertEquals(5, people.countDocuments());
		waitFor(() -> documents().size() == 5);
		ClipboardUtils.instance().setText("not a document");
		view.pasteDocuments();
		// Text that parses to no document only sets a message.
		assertTrue(message().startsWith("The clipboard holds no documents"));
	}

	@Test
	public void aViewOfALicensedFeatureRunsNoFindWithoutALicense() {
		GatedPanel gated = new GatedPanel(shell);
		List<String> messages = gated.messages;
		gated.setCollection(people);
		long before = findCount();
		// Without a licence the view is not run: the message names the feature, no task starts and
		// no find reaches the server.
		gated.updateView();
		assertEquals(List.of("This view needs an active license (map reduce)"), messages);
		assertNull(gated.getCurrentTask());
		assertEquals(before, findCount());
	}

	/** A query panel of a licensed feature. */
	private static class GatedPanel extends BaseQueryPanel {
		final List<String> messages = new ArrayList<>();

		GatedPanel(Composite parent) {
			super(parent, SWT.NONE, new CollectionViewHost(), null, FeatureName.MAP_REDUCE);
		}

		@Override
		protected void showMessage(String message) {
			messages.add(message);
		}
	}
}
