/*
 * Test fixture for the export tests. Building one starts an in-process MongoDB server with
 * MongoStandIn, describes it as a ConnectionSource with a random id, and connects a client and a
 * ConnectionHandle to it. It then fills shop.people from PEOPLE and shop.orders with one order.
 * close shuts the client first, then the server. The static helpers drive SWT trees and
 * drag-and-drop listeners the way user actions do.
 */
package t3.utils.export;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import app.utils.connman.ConnectionHandle;
import app.utils.connman.ConnectionSource;
import de.bwaldvogel.mongo.MongoServer;
import stubs.mongo.MongoStandIn;

/**
 * A MongoDB stand-in holding collection {@code shop.people} with a few mixed documents and
 * {@code shop.orders}, an open connection to it, and helpers for trees and drag and drop.
 */
public final class ExportFixture implements AutoCloseable {
	/**
	 * Three documents covering awkward export cases. The first has a comma in the name, a list and
	 * a boolean. The second has double quotes, a fractional age and a Date at epoch 0. The third
	 * has an apostrophe and a nested document. The field sets differ from one document to the
	 * next, so every format has to handle missing values.
	 */
	public static final List<Document> PEOPLE = List.of(
			new Document("_id", 1).append("name", "Ann, Lee").append("age", 31).append("active", true)
					.append("tags", List.of("a", "b")),
			new Document("_id", 2).append("name", "Bob \"B\"").append("age", 4.5).append("joined", new Date(0)),
			new Document("_id", 3).append("name", "O'Hara").append("address", new Document("city", "Cork")));

	/**
	 * Field initializers run before the constructor body, so the server is already listening when
	 * the URI is built from its port.
	 */
	public final MongoServer server = MongoStandIn.start(0);
	public final ConnectionSource source = new ConnectionSource();
	public final MongoClient client;
	public final ConnectionHandle handle;

	public ExportFixture() {
		source.setId(UUID.randomUUID());
		source.setName("stand-in");
		source.setUri("mongodb://127.0.0.1:" + server.getLocalAddress().getPort());
		client = MongoClients.create(source.getUri());
		handle = new ConnectionHandle(source, client);
		// The driver receives copies, so PEOPLE keeps exactly what it was built with for
		// comparisons.
		client.getDatabase("shop").getCollection("people").insertMany(PEOPLE.stream().map(Document::new).toList());
		client.getDatabase("shop").getCollection("orders").insertOne(new Document("_id", 10).append("item", "pen"));
	}

	/**
	 * Expands the tree along the labels (as a user opens the nodes) and selects the last one.
	 */
	public static void selectPath(Tree tree, String... labels) {
		// Each label is looked up among the items of the current level. Before each label after
		// the first, SWT.Expand is fired on the previous item, so listeners that fill children on
		// expand run before getItems is read. A missing label throws NoSuchElementException.
		TreeItem[] items = tree.getItems();
		TreeItem item = null;
		for (String label : labels) {
			if (item != null) {
				Event expand = new Event();
				expand.item = item;
				tree.notifyListeners(SWT.Expand, expand);
				item.setExpanded(true);
				items = item.getItems();
			}
			item = Arrays.stream(items).filter(i -> i.getText().equals(label)).findFirst().orElseThrow();
		}
		// setSelection sends no Selection event, so one is fired by hand for the selection
		// listeners.
		tree.setSelection(item);
		Event select = new Event();
		select.item = item;
		tree.notifyListeners(SWT.Selection, select);
	}

	/**
	 * A drag-and-drop event as SWT builds it, for calling drag and drop listeners.
	 */
	public static <T> T dndEvent(Class<T> type, Widget widget) throws ReflectiveOperationException {
		// DNDEvent is reached by reflection with its no-argument constructor made accessible. The
		// requested DragSourceEvent or DropTargetEvent is then built through its public
		// constructor that takes a DNDEvent.
		Class<?> dnd = Class.forName("org.eclipse.swt.dnd.DNDEvent");
		Constructor<?> constructor = dnd.getDeclaredConstructor();
		constructor.setAccessible(true);
		Event event = (Event) constructor.newInstance();
		event.widget = widget;
		event.display = widget.getDisplay();
		return type.getConstructor(dnd).newInstance(event);
	}

	public UUID id() {
		return source.getId();
	}

	@Override
	public void close() {
		client.close();
		server.shutdownNow();
	}
}
