package eldanex.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import org.bson.Document;

import com.mongodb.client.MongoClients;

import app.utils.connman.ConnectionHandle;
import app.utils.connman.ConnectionSource;
import de.bwaldvogel.mongo.MongoServer;
import t3.utils.copy.planner.CopyPlanner;
import t3.utils.copy.planner.result.CopyResult;
import t3.utils.docsview.DocsTask;
import t3.utils.docsview.DocumentSelection;
import t3.utils.docsview.DocumentsViewState;
import t3.utils.gui.CustomMenuItem;
import t3.utils.progress.ProgressService;
import t3.utils.export.ClashMode;
import t3.utils.export.CopyMode;
import t3.utils.tree.CollectionRef;
import t3.utils.tree.DbRef;

/**
 * The rules under the menus and the copies: Edit and Index menu states as the adapters compute
 * them, which copies may run beside others, and deferred copies waiting for the others.
 */
public class MenuAndCopyRulesTest {
	/**
	 * Started once for the class; the copy tests open their own clients to it.
	 */
	private static MongoServer mongo;
	private Shell shell;
	private Menu menu;
	private DocumentsViewState documents;
	private DataManagerController controller;
	/**
	 * Reads controller and documents at each call, so reassigning them takes effect on the next
	 * Show; getView and activeViewId return null, so the adapters see no real view.
	 */
	private final ActivationPanel window = new ActivationPanel(Gui.display()) {
		@Override
		DataManagerController currentController() {
			return controller;
		}

		@Override
		public DocumentsViewState getDocumentsViewState(ViewId id) {
			return documents;
		}

		@Override
		public Object getView(ViewId id, Class type) {
			return null;
		}

		@Override
		ViewId activeViewId() {
			return null;
		}
	};

	@BeforeClass
	public static void startMongo() {
		mongo = Gui.startMongo();
	}

	@AfterClass
	public static void stopMongo() {
		mongo.shutdownNow();
	}

	@Before
	public void createMenu() {
		// A new shell and menu for each test; disposing the shell afterwards also disposes the
		// menu and its items.
		shell = new Shell(Gui.display());
		menu = new Menu(shell, SWT.DROP_DOWN);
	}

	@After
	public void dispose() {
		shell.dispose();
	}

	/**
	 * Fixes what the adapters read: whether the view is editable and the index menu state; the
	 * Edit menu tests pass null for the state.
	 */
	private void controller(boolean editable, IndexMenuState state) {
		controller = new DataManagerController(window, null) {
			@Override
			IndexMenuState indexMenuState() {
				return state;
			}

			@Override
			boolean isEditable() {
				return editable;
			}
		};
	}

	/**
	 * Each call appends a push item to the shared menu in call order.
	 */
	private CustomMenuItem item(String text) {
		CustomMenuItem item = new CustomMenuItem(menu, SWT.PUSH);
		item.setText(text);
		return item;
	}

	/** A documents view with a selection; its copy and paste actions do nothing. */
	private static DocumentsViewState documents(boolean single, boolean pasteAllowed) {
		// A proxy whose selection is single or multiple with fields present, whose isPasteAllowed
		// answers the flag, and whose every other method returns null.
		return (DocumentsViewState) Proxy.newProxyInstance(DocumentsViewState.class.getClassLoader(), new Class[] {DocumentsViewState.class},
				(proxy, method, args) -> switch (method.getName()) {
					case "getSelection" -> new DocumentSelection(single) {
						@Override
						public boolean hasFields() {
							return true;
						}
					};
					case "isPasteAllowed" -> pasteAllowed;
					default -> null;
				});
	}

	@Test
	public void indexMenuFollowsTheIndexSelection() {
		// Always active, so the adapter takes its state from the current controller.
		CollectionView active = new CollectionView(window, null) {
			@Override
			boolean isActive() {
				return true;
			}
		};
		List<CustomMenuItem> items = List.of(item("Create"), item("Modify"), item("Copy"), item("Drop"), item("Hide"), item("Unhide"));
		menu.addMenuListener(new IndexMenuAdapter(active, items.get(0), items.get(1), items.get(2), items.get(3), items.get(4), items.get(5)));

		// With this state the Copy and Drop items take plural texts, and Hide and Unhide stay
		// disabled although the last two flags are true.
		controller(true, new IndexMenuState(true, false, true, true, true, true));
		menu.notifyListeners(SWT.Show, new Event());
		assertEquals("Cop&y Indexes", items.get(2).getText());
		assertTrue(items.get(3).getText().startsWith("Drop Indexes"));
		assertTrue(items.get(0).getEnabled() && items.get(2).getEnabled() && items.get(3).getEnabled());
		assertFalse("hide and unhide need a single index", items.get(4).getEnabled() || items.get(5).getEnabled());

		// This state gives the singular text, turns Hide off and turns Unhide on.
		controller(true, new IndexMenuState(true, true, true, true, false, false));
		menu.notifyListeners(SWT.Show, new Event());
		assertEquals("Cop&y Index", items.get(2).getText());
		assertFalse(items.get(4).getEnabled());
		assertTrue("a hidden index can be unhidden", items.get(5).getEnabled());

		// When the view is not editable, all six items are disabled whatever the state says.
		controller(false, new IndexMenuState(true, true, true, true, false, true));
		menu.notifyListeners(SWT.Show, new Event());
		assertTrue("nothing without an editable view", items.stream().noneMatch(MenuItem::getEnabled));
	}

	@Test
	public void editMenuFollowsTheDocumentSelection() {
		CustomMenuItem placeholder = item("Copy");
		EditMenuItems items = new EditMenuItems(item("As text"), item("Value"), item("Field"), item("Path"), item("Document"), item("Paste"));
		menu.addMenuListener(new EditMenuAdapter(new EditMenuContext(window), menu, placeholder, items));

		// With a view that is not editable, only the placeholder Copy item stays enabled.
		controller(false, null);
		menu.notifyListeners(SWT.Show, new Event());
		assertTrue(placeholder.getEnabled());
		assertFalse("a view that is not editable keeps only the placeholder", items.copyValueItem().getEnabled() || items.pasteDocumentsItem().getEnabled());

		controller(true, null);
		// A single selection with paste allowed enables the copy items and paste, which gets
		// MOD1+MOD2+V as its accelerator.
		documents = documents(true, true);
		menu.notifyListeners(SWT.Show, new Event());
		assertTrue(items.copyValueItem().getEnabled() && items.copyPathItem().getEnabled() && items.copyDocumentItem().getEnabled());
		assertTrue(items.pasteDocumentsItem().getEnabled());
		assertEquals(SWT.MOD1 | SWT.MOD2 | 'V', items.pasteDocumentsItem().getAccelerator());

		// With a selection of several documents, both paste and Copy Value as Text are disabled.
		documents = documents(false, true);
		menu.notifyListeners(SWT.Show, new Event());
		assertFalse("paste needs a single selection", items.pasteDocumentsItem().getEnabled());
		assertFalse(items.copyValueAsTextItem().getEnabled());
	}

	@Test
	public void copyIntoItselfIsNotCopyable() {
		ConnectionSource source = new ConnectionSource();
		source.setUri(Gui.uri(mongo));
		ConnectionHandle first = new ConnectionHandle(source, MongoClients.create(Gui.uri(mongo)));
		ConnectionHandle second = new ConnectionHandle(source, MongoClients.create(Gui.uri(mongo)));
		// Two handles to the same URI still count as one place, so copying db.c onto db.c is
		// refused, while a different name or database is accepted.
		assertFalse(CopyPlanner.checkCopyable(first, "db", "c", second, "db", "c", true));
		assertTrue(CopyPlanner.checkCopyable(first, "db", "c", second, "db", "Copy_of_c", true));
		assertTrue(CopyPlanner.checkCopyable(first, "db", "c", second, "other", "c", false));
		first.close();
		second.close();
	}

	/**
	 * Builds a copy within the "rules" database on one connection, from source to a new target
	 * named target, giving documents a new _id on a clash and copying the data.
	 */
	private static PendingCopy pending(ConnectionHandle connection, String source, String target) {
		PendingCopy copy = new PendingCopy(null);
		DbRef db = new DbRef(connection, "rules");
		copy.setSourceConnection(connection);
		copy.setTargetConnection(connection);
		copy.setSourceDb(db);
		copy.setTargetDb(db);
		copy.setSourceCollection(new CollectionRef(db, source));
		copy.setTargetName(target);
		copy.setCopyMode(CopyMode.CREATE_NEW_TARGET);
		copy.setClashMode(ClashMode.INSERT_WITH_NEW_ID_ON_CLASH);
		copy.setCopyData(true);
		return copy;
	}

	@Test
	public void deferredCopyWaitsForTheOthers() throws Exception {
		ConnectionSource source = new ConnectionSource();
		source.setUri(Gui.uri(mongo));
		ConnectionHandle connection = new ConnectionHandle(source, MongoClients.create(Gui.uri(mongo)));
		connection.getDatabase("rules").getCollection("a").insertOne(new Document("x", 1));
		ProgressService progress = new ProgressService(shell);
		CopyPlanner planner = new CopyPlanner(progress, null, () -> shell);
		// The first copy's task is created but not run, and the deferred copy of b to c is given
		// it as the copy to wait for.
		CopyResult first = planner.createResult(progress.builder().build(), pending(connection, "a", "b"));
		DocsTask deferred = planner.createDeferredDocsTask(progress.builder().build(), pending(connection, "b", "c"), List.of(first));
		Thread thread = new Thread(deferred);
		thread.start();
		Thread.sleep(200);
		// After 200 milliseconds the deferred thread is still alive, because b has not been made
		// yet.
		assertTrue("waits while the first copy has not run", thread.isAlive());
		first.task().run();
		deferred.join();
		// Running the first copy creates b, and the deferred copy then copies b's one document
		// into c.
		assertEquals("copied what the first copy made", 1, connection.getDatabase("rules").getCollection("c").countDocuments());
		connection.close();
	}
}
