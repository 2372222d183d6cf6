/*
 * Runs ExplainTab on a find against an in-process MongoDB server from MongoStandIn. The server
 * holds 20 people documents with an ascending index on age. The tests check the text diagram, the
 * stage order read back from the drawn diagram's tooltips, and the Copy as text button. All tests
 * share one shell and tab folder, set up once in start, and each explain opens a tab whose
 * controls the helpers search. Durations differ from run to run, so the text is compared with
 * every time masked.
 */
package t3.utils.explain;

import static org.junit.Assert.assertEquals;
import static t3.testing.Ui.select;
import static t3.testing.Ui.waitFor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import org.bson.Document;
import org.bson.conversions.Bson;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.Indexes;

import de.bwaldvogel.mongo.MongoServer;
import stubs.mongo.MongoStandIn;
import t3.utils.export.ClipboardUtils;

/**
 * Explain of a find on the MongoDB stand-in, as the documents view opens it: both diagrams show
 * the stages in order with their counts and times, and the text copies.
 */
public class ExplainTabTest {
	private static MongoServer server;
	private static MongoClient client;
	private static MongoCollection<Document> people;
	private static Shell shell;
	private static CTabFolder folder;

	@BeforeClass
	public static void start() {
		// The port the server really listens on is read back through getLocalAddress to build the
		// client URI.
		server = MongoStandIn.start(0);
		client = MongoClients.create("mongodb://127.0.0.1:" + server.getLocalAddress().getPort());
		people = client.getDatabase("test").getCollection("people");
		// Ages run 0 to 4, so each age matches 4 of the 20 documents, while the name n3 matches
		// exactly one.
		for (int i = 0; i < 20; i++) {
			people.insertOne(new Document("name", "n" + i).append("age", i % 5));
		}
		people.createIndex(Indexes.ascending("age"));
		// The shell is sized and opened so the tab's canvas has a real width for stageTitles to
		// sweep.
		shell = new Shell(Display.getDefault());
		shell.setSize(900, 700);
		folder = new CTabFolder(shell, SWT.NONE);
		folder.setSize(880, 680);
		shell.open();
	}

	@AfterClass
	public static void stop() {
		shell.dispose();
		client.close();
		server.shutdownNow();
	}

	/**
	 * Opens the explain tab for the filter, then polls with waitFor until the StyledText contains
	 * find, the label of the first box, so callers only ever see a finished diagram.
	 */
	private static StyledText explain(Bson filter) {
		ExplainTab.open(folder, people, filter);
		// The tab's control is taken from the folder's current selection, and find returns the
		// first StyledText in depth-first order.
		StyledText text = (StyledText) find(folder.getSelection().getControl(), c -> c instanceof StyledText);
		waitFor(() -> text.getText().contains("find"));
		return text;
	}

	@Test
	public void collectionScan() {
		// name has no index, so the plan is a lone COLLSCAN that returns the 1 matching document.
		StyledText text = explain(Filters.eq("name", "n3"));
		assertEquals(String.join("\n",
				"┌────────┐       1┌────────────┐",
				"│  find ◄─────────╴    ↓{}     │",
				"│####### │        │  COLLSCAN  │",
				"└────────┘        │########### │",
				"                  └─╷──────────┘",
				"                    │",
				"                  ┌─│──────────┐",
				"                  │ ╶───────►  │",
				"                  │ Collection │",
				"                  │   people   │",
				"                  └────────────┘"), withoutTimes(text.getText()));
		assertEquals(List.of("COLLSCAN"), stageTitles());
	}

	@Test
	public void indexScanWithFetch() {
		// The age index yields the 4 keys for age 3, and FETCH keeps the 1 document with name n3.
		// Along the top row, the edge for documents examined lies between the two stages.
		StyledText text = explain(Filters.and(Filters.eq("age", 3), Filters.eq("name", "n3")));
		assertEquals(String.join("\n",
				"┌────────┐       1┌────────────┐     4┌────────┐",
				"│  find ◄─────────╴     ←Y    ◄───────╴   ↓≡   │",
				"│####### │        │   FETCH    │      │ IXSCAN │",
				"└────────┘        │########### │      │####### │",
				"                  └──────╷─────┘      └─╷──────┘",
				"                    ╷────╴              │",
				"                  ┌─│──────────┐      ┌─│─────┐",
				"                  │ ▼   {}     │      │ ╶──►  │",
				"                  │ Collection │      │ Index │",
				"                  │   people   │      │ age_1 │",
				"                  └────────────┘      └───────┘"), withoutTimes(text.getText()));
		assertEquals(List.of("FETCH", "Documents examined", "IXSCAN"), stageTitles());

		// Copy as text must put exactly the StyledText's content on the clipboard, durations
		// included.
		select(find(folder.getSelection().getControl(), c -> c instanceof Button && ((Button) c).getText().equals("Copy as text")));
		assertEquals(text.getText(), ClipboardUtils.instance().getText());
	}

	/** The text with each duration, and the blanks before it, as a run of '#' of the same width. */
	private static String withoutTimes(String text) {
		// Each match takes the spaces before the number too, so "│  12 ms │" becomes "│####### │".
		// Box borders stay aligned, and the expected text holds whatever the times are.
		return Pattern.compile(" *\\d+ ms").matcher(text).replaceAll(m -> "#".repeat(m.group().length()));
	}

	/**
	 * The tooltip titles met moving the mouse left to right along the top row of the diagram.
	 */
	private static List<String> stageTitles() {
		// The exact class test picks a plain SWT Canvas and skips any subclass of it.
		Canvas drawing = (Canvas) find(folder.getSelection().getControl(), c -> c.getClass() == Canvas.class);
		List<String> titles = new ArrayList<>();
		// Steps 2 pixels at a time along y = 18 and keeps the first line of each tooltip. A title
		// equal to the last one kept is skipped, so a stage many pixels wide is counted once.
		// Points with no tooltip add nothing, so a title seen again after such a gap is still
		// skipped.
		for (int x = 0; x < drawing.getSize().x; x += 2) {
			Event move = new Event();
			move.x = x;
			move.y = 18;
			drawing.notifyListeners(SWT.MouseMove, move);
			String tip = drawing.getToolTipText();
			String title = tip == null ? null : tip.split("\n")[0];
			if (title != null && (titles.isEmpty() || !titles.get(titles.size() - 1).equals(title))) {
				titles.add(title);
			}
		}
		return titles;
	}

	/**
	 * Depth-first search that tests root itself first and returns null when no control matches.
	 */
	private static Control find(Control root, Predicate<Control> test) {
		if (test.test(root)) {
			return root;
		}
		if (root instanceof Composite) {
			for (Control child : ((Composite) root).getChildren()) {
				Control found = find(child, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
