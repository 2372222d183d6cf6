/*
 * Opens a collection's Map-Reduce and Scope tabs directly through CollectionTabs and the tab
 * classes, in a bare shell holding a CTabFolder, against an in-process MongoDB server with three
 * orders and a local HTTP service started with fresh settings. Each test gets a new shell and
 * folder, while the orders collection and a random connection id are shared and wrapped into a new
 * TabContext for every call. The Map-Reduce entry point shows a refusal, so the map-reduce job is
 * tested through a view built from MapReduceTab. The last test writes the open tabs through
 * Settings and restores them into a second folder.
 */
package t3.eldanex.gui.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static t3.testing.Ui.waitFor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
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
import com.sun.net.httpserver.HttpServer;

import de.bwaldvogel.mongo.MongoServer;
import stubs.mongo.MongoStandIn;
import t3.testing.OnShell;
import t3.testing.Ui;
import t3.utils.gui.FocusTarget;
import t3.utils.settings.Settings;
import t3.utils.tab.TabContext;
import t3.utils.tab.TabHost;
import t3.utils.tab.TabModel;

/**
 * The collection's Map-Reduce and Scope tabs as the main window opens them, on the MongoDB
 * stand-in; no licence is active, so the Map-Reduce gate refuses and its job is run by the view
 * the gate protects.
 */
public class CollectionTabsTest {
	private static HttpServer service;
	private static MongoServer mongo;
	private static MongoClient client;
	private static MongoCollection<Document> orders;
	/**
	 * The saved tabs store this id as a string under CONNECTION_ID, and the restore callback
	 * parses it back with UUID.fromString.
	 */
	private static final UUID CONNECTION = UUID.randomUUID();
	private Shell shell;
	private CTabFolder folder;

	@BeforeClass
	public static void start() throws Exception {
		service = Ui.freshSettingsWithService();
		mongo = MongoStandIn.start(0);
		client = MongoClients.create("mongodb://127.0.0.1:" + mongo.getLocalAddress().getPort());
		orders = client.getDatabase("shop").getCollection("orders");
		orders.insertMany(List.of(new Document("item", "pen").append("qty", 2), new Document("item", "ink").append("qty", 4),
				new Document("item", "pen").append("qty", 3)));
	}

	@AfterClass
	public static void stop() {
		client.close();
		mongo.shutdownNow();
		service.stop(0);
	}

	@Before
	public void openShell() {
		shell = new Shell(Display.getDefault());
		folder = new CTabFolder(shell, SWT.NONE);
	}

	@After
	public void closeShell() {
		shell.dispose();
	}

	private TabContext context() {
		return new TabContext(folder, CONNECTION, orders);
	}

	/**
	 * Collects only the direct Text children, in child order, so index 0 and index 1 follow the
	 * view's layout; a control that is not a Composite fails the cast.
	 */
	private static List<Text> texts(Control control) {
		List<Text> texts = new ArrayList<>();
		for (Control child : ((Composite) control).getChildren()) {
			if (child instanceof Text) {
				texts.add((Text) child);
			}
		}
		return texts;
	}

	@Test
	public void mapReduceGateRefuses() {
		// The dialog handler is registered before the call that opens the dialog; the refusal
		// returns null and adds no tab.
		OnShell.when("Feature not available", s -> OnShell.press(s, "OK"));
		assertNull(CollectionTabs.openMapReduce(context()));
		assertEquals(0, folder.getItemCount());
	}

	@Test
	public void mapReduceShowsTheReducedResults() {
		MapReduceTabView view = new MapReduceTab().createView(context());
		// The map emits each item with its quantity, and the reduce text already in the view sums
		// them: pen is 2 + 3 = 5 and ink is 4, listed as ink then pen, with quoted keys and double
		// values.
		texts(view.getControl()).get(0).setText("function() { emit(this.item, this.qty); }");
		view.run();
		Table results = Ui.find((Composite) view.getControl(), Table.class, "");
		waitFor(() -> results.getItemCount() == 2);
		assertEquals("\"ink\" 4.0", results.getItem(0).getText(0) + " " + results.getItem(0).getText(1));
		assertEquals("\"pen\" 5.0", results.getItem(1).getText(0) + " " + results.getItem(1).getText(1));

		// A reduce function that throws must leave the results table empty.
		texts(view.getControl()).get(1).setText("function(key, values) { return values.nope(); }");
		view.run();
		waitFor(() -> results.getItemCount() == 0);
	}

	@Test
	public void scopeTabTracksFocusAndTabsComeBackAfterRestart() throws Exception {
		ScopeTabView scope = (ScopeTabView) CollectionTabs.openScope(context());
		assertEquals(1, folder.getItemCount());
		Table results = Ui.find((Composite) scope.getControl(), Table.class, "");
		// With no filter the Scope tab lists all three orders; the pen filter then leaves two.
		assertEquals(3, results.getItemCount());
		texts(scope.getControl()).get(0).setText("{item: \"pen\"}");
		scope.run();
		assertEquals(2, results.getItemCount());
		// FocusIn on the results table and then on the filter text switches the tracker between
		// its two targets.
		results.notifyListeners(SWT.FocusIn, new Event());
		assertEquals(FocusTarget.RESULTS_TAB, scope.focusTracker.focused);
		texts(scope.getControl()).get(0).notifyListeners(SWT.FocusIn, new Event());
		assertEquals(FocusTarget.TOP_LEVEL_TAB, scope.focusTracker.focused);

		// A licensed run had a Map-Reduce tab open too; an old version of a tab is left out.
		MapReduceTab mapReduce = new MapReduceTab();
		mapReduce.put(MapReduceTabView.MAP, "function() { emit(this.item, 1); }");
		mapReduce.put(TabHost.CONNECTION_ID, CONNECTION.toString());
		mapReduce.put(TabHost.DATABASE, "shop");
		mapReduce.put(TabHost.COLLECTION, "orders");
		// The list starts from the tabs already open, which here is the Scope tab, and gains a
		// Map-Reduce entry and a ScopeTab map with version 0, so three entries are saved and
		// savedTabs is expected to return two.
		List<Map<String, Object>> saved = new ArrayList<>(Settings.getInstance().getOpenTabs());
		saved.add(mapReduce.toMap());
		Map<String, Object> old = new ScopeTab().toMap();
		old.put("version", 0);
		saved.add(old);
		Settings.getInstance().setOpenTabs(saved);
		Settings.getInstance().save();

		// Clearing the static instance field drops the in-memory Settings, so the restored list
		// reflects what save() stored rather than the object edited above.
		Field instance = Settings.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		List<TabModel> restored = TabHost.savedTabs();
		assertEquals(2, restored.size());
		assertEquals("{item: \"pen\"}", restored.get(0).get(ScopeTabView.FILTER));
		assertEquals("function() { emit(this.item, 1); }", restored.get(1).get(MapReduceTabView.MAP));

		CTabFolder after = new CTabFolder(shell, SWT.NONE);
		// The Map-Reduce tab hits the refusal on restore, so only the Scope tab comes back, titled
		// with the collection name.
		OnShell.when("Feature not available", s -> OnShell.press(s, "OK"));
		CollectionTabs.restore(model -> new TabContext(after, UUID.fromString((String) model.get(TabHost.CONNECTION_ID)),
				client.getDatabase((String) model.get(TabHost.DATABASE)).getCollection((String) model.get(TabHost.COLLECTION))));
		assertEquals(1, after.getItemCount());
		assertEquals("Scope: orders", after.getItem(0).getText());
	}
}
