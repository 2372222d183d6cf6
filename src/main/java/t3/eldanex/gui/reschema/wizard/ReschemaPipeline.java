package t3.eldanex.gui.reschema.wizard;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import app.utils.connman.ConnectionHandle;
import t3.utils.document.DocumentNode;

/**
 * The aggregation of a reschema unit: its query ($match), its lookups ($lookup), the kept fields
 * under their new names ($project), and the target collection ($out).
 */
public final class ReschemaPipeline {

	private ReschemaPipeline() {
	}

	/**
	 * The order of stages matters. $match runs first so lookups only see matching documents, and
	 * $out must be the last stage.
	 */
	public static List<Document> build(ReschemaModel model) {
		List<Document> stages = new ArrayList<>();
		String query = model.getSettings().getQuery();
		if (query != null && !query.isBlank()) {
			stages.add(new Document("$match", Document.parse(query)));
		}
		model.getLookups().forEach(lookup -> stages.add(new Document("$lookup", lookup.toDocument())));
		Document projection = new Document();
		for (DocumentNode node : model.getSchema()) {
			project(node, null, model, projection);
		}
		// $project keeps _id unless it is set to 0. It is excluded unless the schema keeps it
		// unchanged, so an unticked or renamed _id (for example "key": "$_id") is not also copied
		// as _id.
		if (!Integer.valueOf(1).equals(projection.get("_id"))) {
			projection.put("_id", 0);
		}
		// Lookup results are not in the scanned schema, so they are kept here by their "as" names.
		model.getLookups().forEach(lookup -> projection.put(lookup.getAs(), 1));
		stages.add(new Document("$project", projection));
		stages.add(new Document("$out", model.getTargetCollection()));
		return stages;
	}

	/**
	 * A kept field whose fields are all kept under their names goes whole (as 1, or "$path" when
	 * renamed); else its fields go one by one.
	 */
	private static void project(DocumentNode node, String newParentPath, ReschemaModel model, Document projection) {
		if (!node.getSelected()) {
			return;
		}
		String path = node.getPath();
		String name = model.getRenamedFields().getOrDefault(path, node.getName());
		String newPath = newParentPath == null ? name : newParentPath + "." + name;
		if (unchangedBelow(node, model)) {
			// Example: keeping a.b unchanged gives "a.b": 1; renaming a.b to c gives "a.c":
			// "$a.b". A field without children is always projected whole.
			projection.put(newPath, newPath.equals(path) ? (Object) 1 : "$" + path);
		} else {
			for (Object child : node.getChildren()) {
				project((DocumentNode) child, newPath, model, projection);
			}
		}
	}

	private static boolean unchangedBelow(DocumentNode node, ReschemaModel model) {
		for (Object item : node.getChildren()) {
			DocumentNode child = (DocumentNode) item;
			// One unticked or renamed field anywhere below forces the parent to be listed field by
			// field.
			if (!child.getSelected() || model.getRenamedFields().containsKey(child.getPath()) || !unchangedBelow(child, model)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Writes the reshaped documents to the target.
	 *
	 * @return how many documents the target holds now
	 */
	public static long run(ReschemaModel model) {
		ConnectionHandle connection = model.getConnection();
		if (connection == null) {
			throw new IllegalStateException("The connection of " + model.getCollectionReference().getLabel() + " is not open.");
		}
		String database = model.getCollectionReference().getDatabaseName();
		// $out replaces the target collection, so the count read afterwards is only the reshaped
		// documents.
		connection.getDatabase(database).getCollection(model.getCollectionReference().getCollectionName()).aggregate(build(model)).toCollection();
		return connection.getDatabase(database).getCollection(model.getTargetCollection()).countDocuments();
	}
}
