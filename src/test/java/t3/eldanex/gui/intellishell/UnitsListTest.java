/*
 * Drives the main window's task editor end to end against an in-process MongoDB server that is
 * seeded once per class with a people collection and a companies collection in the shop database.
 * Before each test the settings are reset, a connection is stored, and a new window is opened and
 * connected through File > Connections > Local. restart disposes the old window and builds a new
 * one, which is how the saved-task round trip is exercised. Dialogs opened by a selection are
 * handled by blocks queued with later before that selection, and Gui.checkSteps runs after those
 * selections and again in closeWindow.
 */
package t3.eldanex.gui.intellishell;

import static eldanex.gui.Gui.button;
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
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.bson.Document;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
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
import de.bwaldvogel.mongo.MongoServer;
import eldanex.gui.ActivationPanel;
import eldanex.gui.Gui;
import eldanex.gui.SourceFieldWidget;
import t3.eldanex.gui.intellishell.units.model.ScriptUnitModel;
import t3.tasks.TaskItem;
import t3.utils.export.MessageArea;
import t3.utils.gui.PathChooserField;
import t3.utils.tree.CollectionRef;
import t3.utils.tree.DbRef;

/**
 * The units list as the main window opens it ("New Task"), against the MongoDB stand-in: script
 * units kept across a restart, an invalid source, a reschema unit run, and the masking gate.
 */
public class UnitsListTest {
	/**
	 * Shared by all tests in the class and shut down only once, in stopMongo.
	 */
	private static MongoServer mongo;
	/**
	 * Seeds the data here and, in the reschema test, reads back the collection the run writes.
	 */
	private static MongoClient client;
	private ActivationPanel window;
	private Shell main;

	@BeforeClass
	public static void startMongo() {
		mongo = Gui.startMongo();
		client = MongoClients.create(Gui.uri(mongo));
		// Each person's company value matches the _id of one companies document, so a lookup from
		// company to _id joins exactly one company to each person.
		client.getDatabase("shop").getCollection("people").insertMany(List.of(
				new Document("_id", 1).append("name", "Ann Lee").append("email", "ann@example.org").append("birth", new Date(641520000000L)).append("company", 7),
				new Document("_id", 2).append("name", "Bo Chen").append("email", "bo@example.com").append("birth", new Date(420076800000L)).append("company", 8)));
		client.getDatabase("shop").getCollection("companies").insertMany(List.of(new Document("_id", 7).append("title", "Acme"),
				new Document("_id", 8).append("title", "Initech")));
	}

	@AfterClass
	public static void stopMongo() {
		client.close();
		mongo.shutdownNow();
	}

	@Before
	public void openWindow() throws Exception {
		// Both calls must come before restart, because restart picks the connection from the menu
		// by its name.
		Gui.freshSettings();
		Gui.storeConnection(mongo);
		restart();
	}

	/**
	 * Keeps only one main window open at a time by disposing the previous shell, if any, before a
	 * new ActivationPanel opens; the menu selection at the end opens the connection that
	 * connection() later returns.
	 */
	private void restart() {
		if (main != null) {
			main.dispose();
		}
		window = new ActivationPanel(Gui.display());
		main = window.open();
		select(menuItem(main.getMenuBar(), "File", "Connections", "Local"));
	}

	@After
	public void closeWindow() throws Throwable {
		// The window is disposed before checkSteps, so a failing step still leaves no shell open
		// for the next test.
		main.dispose();
		Gui.checkSteps();
	}

	/**
	 * Assumes the connection opened by restart is first in the list; get(0) throws if no
	 * connection is open.
	 */
	private ConnectionHandle connection() {
		return ConnectionManager.getInstance().getOpenConnections().get(0);
	}

	/** Selects the node in the main tree and opens "New Task" from the tree's context menu. */
	private UnitsEditorView newTask(Object node) {
		window.getConnectionTree().getViewer().setSelection(new StructuredSelection(node), true);
		show(window.getConnectionTree().getControl().getMenu());
		select(menuItem(window.getConnectionTree().getControl().getMenu(), "New Task"));
		return (UnitsEditorView) find(main, CTabFolder.class, folder -> true).getSelection().getControl();
	}

	private static ToolItem tool(UnitsEditorView view, String text) {
		// Matches the item text exactly and takes the first match; orElseThrow fails the test at
		// once when no tool item has that text.
		return Arrays.stream(find(view, ToolBar.class, bar -> true).getItems()).filter(item -> item.getText().equals(text)).findFirst().orElseThrow();
	}

	private static String message(UnitsEditorView view) {
		// Reads the first Label inside the first MessageArea; the tests poll this text for
		// prefixes such as "Running", "Done" and "The task failed".
		return find(find(view, MessageArea.class, area -> true), Label.class, label -> true).getText();
	}

	/** Opens the tree path through the viewer's expand events and selects its last node. */
	static TreeItem selectPath(Tree tree, String... names) {
		TreeItem[] items = tree.getItems();
		TreeItem found = null;
		for (String name : names) {
			found = Arrays.stream(items).filter(item -> item.getText().equals(name)).findFirst().orElseThrow();
			// The Expand event goes out before the items are read, so viewer listeners can create
			// the children that the next name is looked up in; a name missing at its level throws,
			// and at least one name is needed.
			Event expand = new Event();
			expand.item = found;
			tree.notifyListeners(SWT.Expand, expand);
			found.setExpanded(true);
			items = found.getItems();
		}
		// setSelection alone fires no event, so a Selection event is sent for listeners, such as
		// those enabling a dialog's OK button, to react.
		tree.setSelection(found);
		Event selection = new Event();
		selection.item = found;
		tree.notifyListeners(SWT.Selection, selection);
		return found;
	}

	/** Drags the main tree's selection onto the control, as the drag and drop events do. */
	private void dragSelectionOnto(Control onto) throws Exception {
		// DNDEvent is not public in SWT, so reflection builds one. The same event is wrapped into
		// a DragSourceEvent for every drag listener's dragStart and then, with its widget
		// switched, into a DropTargetEvent for every drop listener's drop, the same order as a
		// real drag.
		Constructor<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor();
		dndEvent.setAccessible(true);
		Event event = (Event) dndEvent.newInstance();
		DragSource source = (DragSource) window.getConnectionTree().getControl().getData(DND.DRAG_SOURCE_KEY);
		event.widget = source;
		for (DragSourceListener listener : source.getDragListeners()) {
			listener.dragStart(DragSourceEvent.class.getConstructor(event.getClass()).newInstance(event));
		}
		DropTarget target = (DropTarget) onto.getData(DND.DROP_TARGET_KEY);
		event.widget = target;
		for (DropTargetListener listener : target.getDropListeners()) {
			listener.drop(DropTargetEvent.class.getConstructor(event.getClass()).newInstance(event));
		}
	}

	@Test
	public void scriptUnitKeepsItsSettingsAcrossARestart() throws Throwable {
		// This opens the task from the File menu rather than from the connection tree's context
		// menu.
		select(menuItem(main.getMenuBar(), "File", "New Task"));
		UnitsEditorView view = (UnitsEditorView) find(main, CTabFolder.class, folder -> true).getSelection().getControl();
		select(tool(view, "Add IntelliShell script"));
		// Queued before the "Change source" link is selected, so it runs once the dialog is open;
		// with a collection selected OK stays disabled, and only the database is accepted.
		later(() -> {
			Shell dialog = shell("IntelliShell Script");
			selectPath(find(dialog, Tree.class, tree -> true), "Local", "shop", "people");
			assertFalse(button(dialog, "OK").isEnabled());
			selectPath(find(dialog, Tree.class, tree -> true), "Local", "shop");
			select(button(dialog, "OK"));
		});
		select(find(view, Link.class, link -> link.getText().contains("Change source")));
		Gui.checkSteps();
		IntelliShellScriptTab tab = find(view, IntelliShellScriptTab.class, t -> true);
		// Changing the source again closes the connection of the replaced editor.
		ConnectionHandle replaced = tab.getScriptEditor().getConnection();
		later(() -> {
			Shell dialog = shell("IntelliShell Script");
			selectPath(find(dialog, Tree.class, tree -> true), "Local", "shop");
			select(button(dialog, "OK"));
		});
		select(find(view, Link.class, link -> link.getText().contains("Change source")));
		Gui.checkSteps();
		assertThrows(IllegalStateException.class, () -> replaced.getDatabase("shop").listCollectionNames().first());
		tab.getScriptEditor().getScriptText().setText("db.people.find()");
		// The target file lives in a fresh temporary directory, so the path restored after the
		// restart can be compared exactly.
		Path target = Files.createTempDirectory("units").resolve("people.txt");
		find(tab, PathChooserField.class, field -> true).setPath(target.toString());
		ScriptUnitModel unit = (ScriptUnitModel) view.getUnits().get(0);
		// The unit takes its name from the chosen database, here "shop" followed by "script".
		assertEquals("shop script", unit.getScriptName());
		// The returned item carries the path that openTask loads again after the restart.
		TaskItem task = view.saveTask("scripts");

		restart();
		view = newTask(new DbRef(connection(), "shop"));
		view.openTask(TaskItem.of(task.getPath()));
		unit = (ScriptUnitModel) view.getUnits().get(0);
		// The display name joins the connection name and the database with " / ".
		assertEquals("Local / shop", unit.getSourceInfo().getDisplayName());
		assertEquals("db.people.find()", unit.getScript());
		assertEquals(target.toString(), unit.getTargetFile().getPath());
		tab = find(view, IntelliShellScriptTab.class, t -> true);
		assertEquals("db.people.find()", tab.getScriptEditor().getScriptText().getText());

		select(tool(view, "Run"));
		// Copied because view was reassigned above, and the lambda needs a variable that is
		// effectively final.
		UnitsEditorView running = view;
		waitFor(() -> message(running).startsWith("The task failed"));
		// The failure message has to name TaskUnits.SHELL_PROGRAM, the external program the script
		// unit runs.
		assertTrue(message(view), message(view).contains(TaskUnits.SHELL_PROGRAM));

		// The units list is the only tree holding exactly one item; the manual Selection event
		// lets the context menu's remove act on that item.
		Tree units = find(view, Tree.class, tree -> tree.getItemCount() == 1);
		units.setSelection(units.getItem(0));
		units.notifyListeners(SWT.Selection, new Event());
		show(units.getMenu());
		select(menuItem(units.getMenu(), "Remove selected units"));
		assertTrue(view.getUnits().isEmpty());
		// find returns null when nothing matches, so removing the unit has to dispose its script
		// tab too.
		assertNull(find(view, IntelliShellScriptTab.class, t -> true));
	}

	@Test
	public void invalidSourceIsRefused() throws Exception {
		// The script unit takes the database selected in the tree as its source.
		UnitsEditorView view = newTask(new DbRef(connection(), "shop"));
		select(tool(view, "Add IntelliShell script"));
		SourceFieldWidget field = find(view, SourceFieldWidget.class, f -> true);
		DbRef shop = new DbRef(connection(), "shop");
		window.getConnectionTree().getViewer().setSelection(new StructuredSelection(new CollectionRef(shop, "people")), true);
		// Queued before the drop, so any dialog the refused collection opens cannot block the
		// test.
		Gui.escapeLater();
		dragSelectionOnto(find(field, StyledText.class, text -> true));
		// A collection dropped on the source field must leave the database source unchanged.
		assertEquals("Local / shop", ((ScriptUnitModel) view.getUnits().get(0)).getSourceInfo().getDisplayName());
	}

	@Test
	public void reschemaUnitReshapesTheCollection() throws Throwable {
		UnitsEditorView view = newTask(new CollectionRef(new DbRef(connection(), "shop"), "people"));
		// Handled once "Add reschema" opens the wizard: the people collection is chosen and the
		// defaults are kept.
		later(() -> {
			Shell wizard = shell("Add reschema unit");
			selectPath(find(wizard, Tree.class, tree -> true), "Local", "shop", "people");
			select(button(wizard, "Next >"));
			select(button(wizard, "Finish"));
		});
		select(tool(view, "Add reschema"));
		Gui.checkSteps();
		assertEquals(1, view.getUnits().size());

		// This edit wizard opens only at the double-click on the unit further down, so it is
		// queued first.
		later(() -> {
			Shell wizard = shell("Edit reschema unit");
			select(button(wizard, "Next >"));
			Tree schema = find(wizard, Tree.class, tree -> tree.getItemCount() > 0 && tree.isVisible());
			TreeItem birth = selectPath(schema, "birth");
			// setChecked fires nothing, so a Selection event with detail CHECK tells the wizard
			// that birth was left out.
			birth.setChecked(false);
			Event check = new Event();
			check.item = birth;
			check.detail = SWT.CHECK;
			schema.notifyListeners(SWT.Selection, check);
			selectPath(schema, "email");
			// The rename dialog is queued before "Rename..." is pressed, which then renames the
			// selected email field to contact.
			later(() -> {
				Shell rename = shell("Rename field");
				find(rename, Text.class, text -> true).setText("contact");
				select(button(rename, "OK"));
			});
			select(button(wizard, "Rename..."));
			later(() -> {
				Shell lookup = shell("Add lookup");
				String[] values = { "companies", "company", "_id", "employer" };
				// Each pass fills the first Text that is still empty, so the values land in the
				// dialog's field order: the collection to join, the local field, the foreign field
				// and the output name.
				for (int i = 0; i < values.length; i++) {
					Text text = find(lookup, Text.class, t -> t.getText().isEmpty());
					text.setText(values[i]);
				}
				select(button(lookup, "OK"));
			});
			select(button(wizard, "Add lookup..."));
			select(button(wizard, "Next >"));
			select(button(wizard, "Next >"));
			// The field is found by its proposed default and replaced, so the run writes
			// people_v2.
			find(wizard, Text.class, text -> text.getText().equals("people_reschema")).setText("people_v2");
			select(button(wizard, "Finish"));
		});
		Tree units = find(view, Tree.class, tree -> tree.getItemCount() == 1);
		units.setSelection(units.getItem(0));
		units.notifyListeners(SWT.Selection, new Event());
		units.notifyListeners(SWT.MouseDoubleClick, new Event());
		Gui.checkSteps();

		select(tool(view, "Run"));
		// Waiting only for the "Running" prefix to go away lets a failure message reach the
		// assertion below, which shows it.
		waitFor(() -> !message(view).startsWith("Running"));
		assertTrue(message(view), message(view).startsWith("Done"));
		// The joined company shows up as an array under employer; the email value moved to
		// contact, and both birth and email are gone.
		Document ann = client.getDatabase("shop").getCollection("people_v2").find(new Document("name", "Ann Lee")).first();
		assertNotNull(ann);
		assertEquals("ann@example.org", ann.get("contact"));
		assertFalse(ann.containsKey("birth"));
		assertFalse(ann.containsKey("email"));
		assertEquals("Acme", ((List<Map>) ann.get("employer")).get(0).get("title"));
	}

	@Test
	public void dataMaskingNeedsItsLicence() {
		UnitsEditorView view = newTask(new CollectionRef(new DbRef(connection(), "shop"), "people"));
		// The refusal dialog is answered with OK, and no unit may be added.
		later(() -> select(button(shell("Feature not available"), "OK")));
		select(tool(view, "Add data masking"));
		assertTrue(view.getUnits().isEmpty());
	}
}
