/*
 * Holds one reschema unit's settings and builds its field tree on demand. getSchema scans the
 * source with the unit's query and scan mode, merges the fields of every scanned document into one
 * tree, and ticks each node unless its dotted path is in disabledFields. The wizard pages then
 * change the ticks, and applySchema writes them back into disabledFields. The disabled set,
 * renames, lookups and target outlive a rescan, since resetSchema drops only the tree. toMap and
 * fromMap turn the unit into plain maps and lists and back.
 */
package t3.eldanex.gui.reschema.wizard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.bson.Document;

import com.mongodb.client.MongoCollection;

import app.utils.connman.ConnectionHandle;
import t3.eldanex.gui.query.CollectionReference;
import t3.eldanex.gui.query.QueryOptions;
import t3.eldanex.gui.scan.ScanMode;
import t3.utils.document.ContainerNode;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldType;
import t3.utils.document.NodeBuilder;

/**
 * A reschema unit: the source collection and the query and scan options that find its fields,
 * the fields left out or renamed (by their dotted path), the lookups, and the target collection
 * (in the source's database) the reshaped documents are written to.
 */
public class ReschemaModel {
	private CollectionReference collectionReference;
	private QueryOptions settings = new QueryOptions();
	private SourceMode sourceMode = SourceMode.EDIT_SCHEMA;
	/**
	 * Paths of the unticked fields, sorted and without duplicates; they are matched by path again
	 * after every scan.
	 */
	private final TreeSet<String> disabledFields = new TreeSet<>();
	/**
	 * Original dotted path mapped to the new name, kept sorted by path.
	 */
	private final TreeMap<String, String> renamedFields = new TreeMap<>();
	private final List<LookupStage> lookups = new ArrayList<>();
	private String targetCollection = "";
	/**
	 * Scanned top-level fields; null until getSchema runs, and again after resetSchema.
	 */
	private DocumentNode[] schema;

	public QueryOptions getSettings() {
		return settings;
	}

	public void setSettings(QueryOptions settings) {
		this.settings = settings;
	}

	public CollectionReference getCollectionReference() {
		return collectionReference;
	}

	public void setCollectionReference(CollectionReference collectionReference) {
		this.collectionReference = collectionReference;
	}

	/**
	 * The open connection of the source; null without one.
	 */
	public ConnectionHandle getConnection() {
		return collectionReference == null ? null : collectionReference.getConnection();
	}

	public SourceMode getSourceMode() {
		return sourceMode;
	}

	public void setSourceMode(SourceMode sourceMode) {
		this.sourceMode = sourceMode;
	}

	public TreeSet<String> getDisabledFields() {
		return disabledFields;
	}

	public TreeMap<String, String> getRenamedFields() {
		return renamedFields;
	}

	public List<LookupStage> getLookups() {
		return lookups;
	}

	public String getTargetCollection() {
		return targetCollection;
	}

	public void setTargetCollection(String targetCollection) {
		this.targetCollection = targetCollection;
	}

	/**
	 * The fields of the source documents the scan options pick, their enabled state set; scanned
	 * once, until the source changes.
	 */
	public DocumentNode[] getSchema() {
		if (schema == null) {
			// A throwaway root gathers the top-level fields; only its children are kept.
			ContainerNode root = new ContainerNode(null, "", FieldType.DOCUMENT);
			for (Document document : scan()) {
				addFields(root, document);
			}
			schema = (DocumentNode[]) root.getChildren().toArray(new DocumentNode[0]);
			for (DocumentNode node : schema) {
				// Detached from the throwaway root, so the top-level nodes stand alone as the
				// tree's roots.
				node.setParent(null);
				// Ticks come from disabledFields, so a field left out before a rescan stays
				// unticked if the new source has the same path.
				enable(node);
			}
		}
		return schema;
	}

	/**
	 * Whole scan: every document; sample: $sample of the sample size; none: one document.
	 */
	private Iterable<Document> scan() {
		// getConnection is null without an open connection, so the source needs one before the
		// first getSchema.
		MongoCollection<Document> source = getConnection().getDatabase(collectionReference.getDatabaseName())
				.getCollection(collectionReference.getCollectionName());
		// A null or blank query matches every document; any other text is parsed as JSON.
		Document match = settings.getQuery() == null || settings.getQuery().isBlank() ? new Document() : Document.parse(settings.getQuery());
		return switch (settings.getScanMode()) {
			case FULL_SCAN -> source.find(match);
			// The sample is drawn only from matching documents, because $match comes before
			// $sample.
			case SAMPLE_SCAN -> source.aggregate(List.of(new Document("$match", match), new Document("$sample", new Document("size", settings.getSampleSize()))));
			// Only the first matching document gives the fields.
			case DO_NOT_SCAN -> source.find(match).limit(1);
		};
	}

	/**
	 * Merges one document's fields into parent; a field already present is not added again, so the
	 * first value seen sets its type. For {a: 1} then {a: {b: 2}}, a stays a plain field and b is
	 * never added, since the embedded part is walked only when the existing node is a container.
	 */
	private static void addFields(ContainerNode parent, Document document) {
		for (Map.Entry<String, Object> entry : document.entrySet()) {
			DocumentNode node = parent.getChild(entry.getKey());
			if (node == null) {
				node = entry.getValue() instanceof Document ? new ContainerNode(null, entry.getKey(), FieldType.DOCUMENT)
						: new DocumentNode(entry.getKey(), NodeBuilder.typeOf(entry.getValue()));
				parent.addChild(node);
			}
			if (entry.getValue() instanceof Document embedded && node instanceof ContainerNode container) {
				addFields(container, embedded);
			}
		}
	}

	/**
	 * Sets the tick of node and of every node below it from disabledFields.
	 */
	private void enable(DocumentNode node) {
		node.setSelected(!disabledFields.contains(node.getPath()));
		for (Object child : node.getChildren()) {
			enable((DocumentNode) child);
		}
	}

	/**
	 * Notes which fields of the schema are left out.
	 */
	public void applySchema() {
		// Starts from empty, so a field ticked again drops out of the set; it reads the tree, so
		// getSchema must have run first.
		disabledFields.clear();
		for (DocumentNode node : schema) {
			collectDisabled(node);
		}
	}

	/**
	 * Walks the whole tree, so an unticked child under a ticked parent is noted as well.
	 */
	private void collectDisabled(DocumentNode node) {
		if (!node.getSelected()) {
			disabledFields.add(node.getPath());
		}
		for (Object child : node.getChildren()) {
			collectDisabled((DocumentNode) child);
		}
	}

	/**
	 * Forgets the scanned fields, so they are scanned again from the (new) source.
	 */
	public void resetSchema() {
		schema = null;
	}

	/**
	 * "Reschema: source to target", as the units list shows it.
	 */
	public String getName() {
		// The target is shown under the source's database name, because $out with a plain name
		// writes into the database the pipeline runs in.
		return "Reschema: " + collectionReference.getLabel() + " to " + collectionReference.getDatabaseName() + "." + targetCollection;
	}

	/**
	 * Only plain maps and lists go in: the disabled set becomes a list, the renames and each
	 * lookup's document become HashMaps; sourceMode and the scanned tree are not stored.
	 */
	public Map toMap() {
		Map map = new HashMap();
		map.put("source", collectionReference.toMap());
		map.put("query", settings.getQuery());
		map.put("projection", settings.getProjection());
		map.put("scanMode", settings.getScanMode().name());
		map.put("sampleSize", settings.getSampleSize());
		map.put("disabled", new ArrayList<>(disabledFields));
		map.put("renamed", new HashMap<>(renamedFields));
		List<Map> lookupMaps = new ArrayList<>();
		lookups.forEach(lookup -> lookupMaps.add(new HashMap<>(lookup.toDocument())));
		map.put("lookups", lookupMaps);
		map.put("target", targetCollection);
		return map;
	}

	/**
	 * Reads back what toMap wrote; sourceMode starts at EDIT_SCHEMA and the tree is scanned again
	 * on first use.
	 */
	public static ReschemaModel fromMap(Map map) {
		ReschemaModel model = new ReschemaModel();
		model.collectionReference = CollectionReference.fromMap((Map) map.get("source"));
		model.settings.setQuery((String) map.get("query"));
		model.settings.setProjection((String) map.get("projection"));
		model.settings.setScanMode(ScanMode.valueOf((String) map.get("scanMode")));
		// Read as any Number, so a size stored as a long or a double comes back as its int part.
		model.settings.setSampleSize(((Number) map.get("sampleSize")).intValue());
		model.disabledFields.addAll((List<String>) map.get("disabled"));
		model.renamedFields.putAll((Map<String, String>) map.get("renamed"));
		for (Map lookup : (List<Map>) map.get("lookups")) {
			// Each lookup is rebuilt from its from, localField, foreignField and as keys.
			LookupStage stage = new LookupStage((String) lookup.get("from"));
			stage.setLocalField((String) lookup.get("localField"));
			stage.setForeignField((String) lookup.get("foreignField"));
			stage.setAs((String) lookup.get("as"));
			model.lookups.add(stage);
		}
		model.targetCollection = (String) map.get("target");
		return model;
	}
}
