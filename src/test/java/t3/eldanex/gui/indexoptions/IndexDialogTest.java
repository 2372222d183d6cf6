/*
 * Tests the index dialog, its option pages and IndexActions against an in-memory MongoDB server
 * that reports version 4.4. The dialog opens without blocking. Tests find controls by label or
 * text, fill them, press the dialog's button, wait for the shell to close, and read the index back
 * with listIndexes. The last tests build one options page alone on a model with a chosen server
 * version. They check which options are enabled or offered and how typed texts become option
 * values. Before each test, the items collection is dropped and refilled with one document.
 */
package t3.eldanex.gui.indexoptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static t3.testing.Ui.find;
import static t3.testing.Ui.select;
import static t3.testing.Ui.waitFor;

import java.util.List;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.MongoVersion;
import stubs.mongo.StandInBackend;
import t3.testing.OnShell;
import t3.utils.connman.version.ServerVersion;
import t3.utils.export.ClipboardUtils;

/**
 * The index dialog and the Index menu's actions as the main window calls them, on a collection of
 * the MongoDB stand-in announcing server 4.4 (hidden indexes).
 */
public class IndexDialogTest {
	private static MongoServer mongo;
	private static MongoClient client;
	private static MongoDatabase db;
	private MongoCollection<Document> items;
	private Shell shell;

	@BeforeClass
	public static void startMongo() {
		// The overridden version array and wire version make the server announce 4.4, which the
		// dialog needs to offer hidden indexes.
		mongo = new MongoServer(new StandInBackend().version(new MongoVersion() {
			@Override
			public List<Integer> getVersionArray() {
				return List.of(4, 4, 0);
			}

			@Override
			public int getWireVersion() {
				return 9;
			}
		}));
		// Port 0 picks a free port, which is read back for the client's URI.
		mongo.bind("127.0.0.1", 0);
		client = MongoClients.create("mongodb://127.0.0.1:" + mongo.getLocalAddress().getPort());
		db = client.getDatabase("shop");
	}

	@AfterClass
	public static void stopMongo() {
		client.close();
		mongo.shutdownNow();
	}

	@Before
	public void setUp() {
		items = db.getCollection("items");
		// Dropping first removes indexes left by an earlier test, so each test starts with only
		// _id_.
		items.drop();
		items.insertOne(new Document("name", "pen").append("loc", List.of(1.0, 2.0)));
		shell = new Shell(Display.getDefault());
	}

	@After
	public void tearDown() {
		shell.dispose();
	}

	private IndexDialog open(String indexName) {
		IndexDialog dialog = new IndexDialog(shell, db, "items", indexName);
		// Without blocking, open returns at once and the test can fill and press the dialog
		// itself.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	/** The control right after the label with the text. */
	private static <T extends Control> T after(Composite root, String label, Class<T> type) {
		Label found = find(root, Label.class, label);
		Control[] siblings = found.getParent().getChildren();
		// The loop stops one short of the end, so a label with no following sibling ends in the
		// AssertionError; a sibling of another type fails in the cast.
		for (int i = 0; i < siblings.length - 1; i++) {
			if (siblings[i] == found) {
				return type.cast(siblings[i + 1]);
			}
		}
		throw new AssertionError("nothing after " + label);
	}

	private static void check(Composite root, String text) {
		Button button = find(root, Button.class, text);
		// In SWT, setSelection alone sends no Selection event, so select sends one for the page's
		// listeners.
		button.setSelection(true);
		select(button);
	}

	private static void addField(Shell dialog, String field, String type) {
		after(dialog, "Field:", Text.class).setText(field);
		after(dialog, "Type:", Combo.class).setText(type);
		// Add puts the field into the fields table, where the right-click check below finds it at
		// row 0.
		select(find(dialog, Button.class, "Add"));
	}

	/** The dialog's own button with the text: the last one, below the pages' buttons. */
	private static Button dialogButton(IndexDialog dialog, String text) {
		return last(dialog.getShell(), text);
	}

	private static Button last(Composite root, String text) {
		// Each child in turn replaces found when it is a matching button or a composite holding
		// one. The last match in depth-first order therefore wins, and the result is null when
		// there is none.
		Button found = null;
		for (Control child : root.getChildren()) {
			if (child instanceof Button && ((Button) child).getText().equals(text)) {
				found = (Button) child;
			} else if (child instanceof Composite && last((Composite) child, text) != null) {
				found = last((Composite) child, text);
			}
		}
		return found;
	}

	private static void press(IndexDialog dialog, String button) {
		select(dialogButton(dialog, button));
		// The dialog's shell is null once the dialog has closed, so press returns only after the
		// action has finished.
		waitFor(() -> dialog.getShell() == null);
	}

	private Document index(String name) {
		// Scans the collection's indexes by name and returns null when none matches.
		for (Document index : items.listIndexes()) {
			if (name.equals(index.get("name"))) {
				return index;
			}
		}
		return null;
	}

	@Test
	public void createIndexWithEachOption() {
		IndexDialog dialog = open(null);
		Shell d = dialog.getShell();
		addField(d, "name", "1");
		// A right-click with one field selected gets the move menu; with none, no menu stays.
		Table fields = find(d, Table.class, "");
		fields.select(0);
		fields.notifyListeners(SWT.MenuDetect, new Event());
		assertNotNull(fields.getMenu());
		fields.deselectAll();
		fields.notifyListeners(SWT.MenuDetect, new Event());
		assertNull(fields.getMenu());
		check(d, "Unique");
		check(d, "Sparse");
		check(d, "Hidden");
		check(d, "TTL");
		// The TTL seconds typed here come back as expireAfterSeconds.
		after(d, "Expire after", Text.class).setText("3600");
		Button collation = find(d, Button.class, "Collation");
		check(d, "Collation");
		// The collation document goes into the unnamed text that shares the Collation button's
		// parent.
		find(collation.getParent(), Text.class, "").setText("{locale: \"en\", strength: 2}");
		press(dialog, "Create");

		// With no name entered, the index is named after its key, as name_1.
		Document index = index("name_1");
		assertEquals(new Document("name", 1), index.get("key"));
		assertEquals(true, index.get("unique"));
		assertEquals(true, index.get("sparse"));
		assertEquals(true, index.get("hidden"));
		// Reading the value through Number makes the check hold whatever integer type the server
		// returns.
		assertEquals(3600L, ((Number) index.get("expireAfterSeconds")).longValue());
		assertEquals("en", ((Document) index.get("collation")).get("locale"));

		// Listed back in the index list, and again with its options in the dialog.
		IndexListPanel list = new IndexListPanel(shell, items);
		// Two rows: _id_ and name_1.
		assertEquals(2, ((org.eclipse.swt.widgets.Table) list.getControl()).getItemCount());
		dialog = open("name_1");
		// Reopening by name loads the stored options back into the checkboxes and texts.
		assertTrue(find(dialog.getShell(), Button.class, "Unique").getSelection());
		assertEquals("3600", after(dialog.getShell(), "Expire after", Text.class).getText());
		dialog.close();
	}

	@Test
	public void createGeoIndexes() {
		IndexDialog dialog = open(null);
		Shell d = dialog.getShell();
		addField(d, "loc", "2d");
		after(d, "Lower bound:", Text.class).setText("-10");
		after(d, "Upper bound:", Text.class).setText("10");
		after(d, "Bit precision:", Text.class).setText("20");
		press(dialog, "Create");
		Document flat = index("loc_2d");
		// The bound texts are stored as doubles and the bit precision as an integer.
		assertEquals(-10.0, flat.get("min"));
		assertEquals(10.0, flat.get("max"));
		assertEquals(20, flat.get("bits"));

		dialog = open(null);
		d = dialog.getShell();
		addField(d, "pt", "2dsphere");
		// Entries map to versions by position: index 0 is the default, and index 2 stores version
		// 2.
		Combo version = after(d, "Sphere version:", Combo.class);
		// 4.4 offers version 3 (from 3.2) and still has the geo haystack bucket (before 4.9).
		assertEquals(4, version.getItemCount());
		assertNotNull(find(d, Label.class, "Bucket size:"));
		version.select(2);
		// select(2) alone sends no event, so select(version) sends the one the combo's listener
		// needs.
		select(version);
		press(dialog, "Create");
		assertEquals(2, index("pt_2dsphere").get("2dsphereIndexVersion"));
	}

	@Test
	public void modifyCopyDropHideAndUnhide() {
		// Starts from an existing TTL index on name with 60 seconds.
		items.createIndex(new Document("name", 1), new com.mongodb.client.model.IndexOptions().expireAfter(60L, java.util.concurrent.TimeUnit.SECONDS));

		// Only the TTL changes: collMod keeps the index.
		IndexDialog dialog = open("name_1");
		// Only the TTL changes, so saving keeps name_1 and sets it to 120 seconds.
		after(dialog.getShell(), "Expire after", Text.class).setText("120");
		press(dialog, "Save");
		assertEquals(120L, ((Number) index("name_1").get("expireAfterSeconds")).longValue());

		// A changed field makes the index anew.
		dialog = open("name_1");
		addField(dialog.getShell(), "loc", "-1");
		// After saving, the index exists only under the typed name, with the added field
		// descending.
		after(dialog.getShell(), "Name:", Text.class).setText("name_loc");
		press(dialog, "Save");
		assertNull(index("name_1"));
		assertEquals(new Document("name", 1).append("loc", -1), index("name_loc").get("key"));

		// copy returns the command text and puts the same text on the clipboard.
		String copied = IndexActions.copy(items, List.of(index("name_loc")));
		assertEquals(copied, ClipboardUtils.instance().getText());
		assertTrue(copied.contains("createIndexes") && copied.contains("\"items\"") && copied.contains("name_loc"));

		IndexActions.setHidden(db, "items", "name_loc", true);
		assertEquals(true, index("name_loc").get("hidden"));
		IndexActions.setHidden(db, "items", "name_loc", false);
		// Unhiding removes the hidden field instead of setting it to false.
		assertNull(index("name_loc").get("hidden"));

		// The drop confirmation is answered OK, after which drop returns true.
		OnShell.when("Drop Index", s -> OnShell.press(s, "OK"));
		assertTrue(IndexActions.drop(shell, items, List.of("name_loc")));
		assertNull(index("name_loc"));
	}

	@Test
	public void theIdIndexIsReadOnly() {
		IndexDialog dialog = open("_id_");
		// dialogButton finds the dialog's own Save button rather than a page button with the same
		// text.
		assertFalse(dialogButton(dialog, "Save").getEnabled());
		assertFalse(find(dialog.getShell(), Button.class, "Add").getEnabled());
		dialog.close();
	}

	@Test
	public void ttlRule() {
		// A null index document means a new index; the server version decides what the page
		// enables.
		IndexModel model = new IndexModel(null, ServerVersion.of(4, 0));
		IndexOptionsPage page = new IndexOptionsPage();
		page.createControl(model, shell);
		// Hidden indexes need 4.4.
		assertFalse(page.hiddenCheckbox.getEnabled());
		assertFalse(page.expireAfterText.getEnabled());
		page.ttlCheckbox.setSelection(true);
		// The expire text is enabled only while TTL is selected.
		select(page.ttlCheckbox);
		assertTrue(page.expireAfterText.getEnabled());
		// Texts and expected seconds pair up by position: whole numbers parse, while "1.5", "" and
		// "ten" give no value. Each assert is labelled with the text it checks.
		String[] texts = {"3600", "0", "1.5", "", "ten"};
		Long[] seconds = {3600L, 0L, null, null, null};
		for (int i = 0; i < texts.length; i++) {
			// setText fires SWT.Modify, which is how the page picks up each value here.
			page.expireAfterText.setText(texts[i]);
			assertEquals(texts[i], seconds[i], model.getIndexOptions().getExpireAfterSeconds());
		}
		page.ttlCheckbox.setSelection(false);
		select(page.ttlCheckbox);
		// Unchecking TTL clears the seconds, and the page still validates.
		assertNull(model.getIndexOptions().getExpireAfterSeconds());
		assertTrue(page.validate());
	}

	@Test
	public void geoVersionAndBoundsRules() {
		IndexModel model = new IndexModel(null, ServerVersion.of(3, 0));
		GeoOptionsPage page = new GeoOptionsPage();
		page.createControl(model, shell);
		// Three entries at 3.0, one fewer than at 4.4 and 5.0.
		Combo version = after(shell, "Sphere version:", Combo.class);
		assertEquals(3, version.getItemCount());
		// A version past the last entry selects the default (the mended >= rule).
		model.getIndexOptions().setSphereVersion(3);
		page.refresh(model.getIndexOptions());
		assertEquals(0, version.getSelectionIndex());
		model.getIndexOptions().setSphereVersion(2);
		page.refresh(model.getIndexOptions());
		// Version 2 selects entry 2, in line with the position mapping above.
		assertEquals(2, version.getSelectionIndex());

		// Blank or unparsable bounds are no bounds.
		after(shell, "Lower bound:", Text.class).setText("-90.5");
		after(shell, "Upper bound:", Text.class).setText("north");
		after(shell, "Bit precision:", Text.class).setText("26");
		// "-90.5" parses, while "north" leaves the upper bound unset.
		assertEquals(Double.valueOf(-90.5), model.getIndexOptions().getLowerBound());
		assertNull(model.getIndexOptions().getUpperBound());
		assertEquals(Integer.valueOf(26), model.getIndexOptions().getBitPrecision());
		// Typing the bounds leaves the sphere version at 2.
		assertEquals(Integer.valueOf(2), model.getIndexOptions().getSphereVersion());

		// From 4.9 there is no geo haystack, and a bucket size is cleared.
		Shell newer = new Shell(Display.getDefault());
		// An existing geoHaystack index with a bucket size, opened against a 5.0 server.
		IndexModel model5 = new IndexModel(new Document("key", new Document("p", "geoHaystack")).append("name", "p").append("bucketSize", 5.0), ServerVersion.of(5, 0));
		new GeoOptionsPage().createControl(model5, newer);
		assertNull(find(newer, Label.class, "Bucket size:"));
		assertNull(model5.getIndexOptions().getBucketSize());
		assertEquals(4, after(newer, "Sphere version:", Combo.class).getItemCount());
		// Disposed here because tearDown disposes only shell.
		newer.dispose();
	}
}
