/*
 * Drives the data masking panel end to end against an in-memory MongoDB server holding two people
 * documents. Masks are set through the mapping tree's edit dialog, the JSON preview is read, and
 * undo and redo are pressed on the toolbar. MaskingRunner then copies the masked documents to
 * people_masked, and the source is overwritten after two confirmations. The server, the client and
 * a registered, opened connection are shared across the class. Dialogs are answered by steps
 * queued with later before the action that opens them.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import static eldanex.gui.Gui.button;
import static eldanex.gui.Gui.find;
import static eldanex.gui.Gui.later;
import static eldanex.gui.Gui.select;
import static eldanex.gui.Gui.shell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import app.utils.connman.ConnectionManager;
import app.utils.connman.ConnectionSource;
import de.bwaldvogel.mongo.MongoServer;
import eldanex.gui.Gui;
import t3.eldanex.gui.query.CollectionReference;
import t3.utils.export.preview.JsonPreviewPane;

/**
 * The data masking panel the units list opens behind its licence gate, built directly, against
 * the MongoDB stand-in: masks set in the mapping tree, the preview, undo and redo, the run and the
 * overwrite of the source.
 */
public class MaskingConfigPanelTest {
	/**
	 * Lower bound of the random-date mask in epoch milliseconds, used to check the masked birth
	 * date.
	 */
	private static final Date FROM = new Date(946684800000L);
	private static MongoServer mongo;
	private static MongoClient client;
	private static CollectionReference people;

	@BeforeClass
	public static void start() throws Exception {
		Gui.freshSettings();
		mongo = Gui.startMongo();
		client = MongoClients.create(Gui.uri(mongo));
		client.getDatabase("shop").getCollection("people").insertMany(List.of(
				new Document("_id", 1).append("name", "Ann Lee").append("email", "ann@example.org").append("birth", new Date(641520000000L)),
				new Document("_id", 2).append("name", "Bo Chen").append("email", "bo@example.com").append("birth", new Date(420076800000L))));
		ConnectionSource source = new ConnectionSource();
		source.setName("Local");
		source.setUri(Gui.uri(mongo));
		// Registered and opened so the panel can reach the collection through
		// people.getConnection.
		ConnectionManager.getInstance().insertItems(-1, new ConnectionSource[] {source});
		ConnectionManager.getInstance().open(source);
		people = new CollectionReference(source.getId(), "shop", "people");
	}

	@AfterClass
	public static void stop() {
		// Closes every connection still open, then the client, then the server.
		ConnectionManager.getInstance().getOpenConnections().forEach(ConnectionManager.getInstance()::close);
		client.close();
		mongo.shutdownNow();
	}

	/** Edits the field's mask in the mask dialog, opened by a double-click. */
	private static void editMask(Tree tree, String field, int type, String... values) throws Throwable {
		// Fields are children of the tree's first top-level item; orElseThrow fails the test when
		// the field is missing.
		TreeItem item = Arrays.stream(tree.getItem(0).getItems()).filter(i -> i.getText().equals(field)).findFirst().orElseThrow();
		tree.setSelection(item);
		tree.notifyListeners(SWT.Selection, new Event());
		// Queued before the double-click because the dialog opens from within notifyListeners. The
		// step picks the type in the dialog's combo, then fills each text whose data equals a
		// label. Values are read as label/value pairs, so their count must be even.
		later(() -> {
			Shell dialog = shell("Edit mask");
			find(dialog, Combo.class, combo -> true).select(type);
			for (int i = 0; i < values.length; i += 2) {
				String label = values[i];
				find(dialog, Text.class, text -> label.equals(text.getData())).setText(values[i + 1]);
			}
			select(button(dialog, "OK"));
		});
		Event open = new Event();
		open.item = item;
		// A DefaultSelection event naming the item is what a double-click sends, and it opens the
		// dialog.
		tree.notifyListeners(SWT.DefaultSelection, open);
		Gui.checkSteps();
	}

	private static ToolItem tool(MaskingConfigPanel panel, String text) {
		// Looks only in the first tool bar of the panel; a missing item text fails through
		// orElseThrow.
		return Arrays.stream(find(panel, ToolBar.class, bar -> true).getItems()).filter(item -> text.equals(item.getText())).findFirst().orElseThrow();
	}

	@Test
	public void masksPreviewUndoRunAndOverwrite() throws Throwable {
		Shell shell = new Shell(Gui.display());
		shell.setLayout(new FillLayout());
		DataMaskingModel model = new DataMaskingModel(people, new CollectionReference(people.getConnectionId(), "shop", "people_masked"));
		// Fills the mapping tree from the collection's fields; the asserts below read birth as
		// child 3.
		model.reloadMapping();
		MaskingConfigPanel panel = new MaskingConfigPanel(shell, model, people::getConnection);
		shell.setSize(900, 700);
		shell.open();
		Tree tree = find(panel, Tree.class, t -> true);
		editMask(tree, "email", MaskType.REGEX.getIndex(), "Regex:", "[^@]+(?=@)");
		editMask(tree, "birth", MaskType.RANDOM_DATE.getIndex(), "Random date from:", "2000-01-01 00:00:00", "Random date to:",
				"2000-12-31 00:00:00", "Time zone:", "UTC");
		String preview = find(find(panel, JsonPreviewPane.class, p -> true), StyledText.class, t -> true).getText();
		// The preview shows the email with its local part masked and a birth date beginning with
		// 2000-.
		assertTrue(preview, preview.contains("\"email\": \"***@example.org\"") && preview.contains("\"$date\": \"2000-"));

		// Undo reverts only the last edit, the birth mask.
		select(tool(panel, "Undo"));
		assertEquals(MaskType.NONE, model.getRootMapping().getChildren().get(3).getMaskType());
		select(tool(panel, "Redo"));
		assertEquals(MaskType.RANDOM_DATE, model.getRootMapping().getChildren().get(3).getMaskType());
		assertEquals(List.of("Edit mask of email", "Edit mask of birth", "Undo", "Redo"), model.getSession().getHistory());

		// The run returns 2, one for each document copied, masked, into people_masked.
		assertEquals(2, MaskingRunner.run(model));
		Document ann = client.getDatabase("shop").getCollection("people_masked").find(new Document("_id", 1)).first();
		assertEquals("***@example.org", ann.get("email"));
		// 365L keeps the product in long, because 365 × 86,400,000 is 31,536,000,000 ms, beyond
		// the int range.
		assertTrue(!ann.getDate("birth").before(FROM) && ann.getDate("birth").getTime() <= FROM.getTime() + 365L * 86400000);

		// Two confirmations share this title and both are answered OK. The inner step is queued
		// before the first OK so it is pending when the second one opens.
		later(() -> {
			later(() -> select(button(shell(OverwriteSourceListener.TITLE), "OK")));
			select(button(shell(OverwriteSourceListener.TITLE), "OK"));
		});
		// Only the visible button with this text is pressed.
		select(find(panel, Button.class, b -> b.getText().equals("Click here to overwrite source") && b.isVisible()));
		Gui.checkSteps();
		// Each matched character becomes one asterisk, so "bo" turns into "**".
		assertEquals("**@example.com", client.getDatabase("shop").getCollection("people").find(new Document("_id", 2)).first().get("email"));
		shell.dispose();
	}
}
