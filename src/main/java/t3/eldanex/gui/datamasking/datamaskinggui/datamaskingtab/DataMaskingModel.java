package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bson.Document;

import app.utils.connman.ConnectionHandle;
import t3.eldanex.gui.query.CollectionReference;

/**
 * A data masking unit: the source collection, the target collection the masked documents go to,
 * and the mapping of the source's fields to their masks. Listeners are told of each change.
 */
public class DataMaskingModel {
	/** How many source documents give the fields of a new mapping. */
	static final int FIELD_SAMPLE = 100;

	private final List<ModelChangeListener> listeners = new ArrayList<>();
	private final MaskingSession session = new MaskingSession();
	private CollectionReference sourceCollection;
	private CollectionReference targetCollection;
	/**
	 * The same root object for the model's whole life: reloadMapping and restore replace its
	 * contents, so code holding the root stays current.
	 */
	private final MaskingNode rootMapping = new MaskingNode("");

	public DataMaskingModel(CollectionReference sourceCollection, CollectionReference targetCollection) {
		this.sourceCollection = sourceCollection;
		this.targetCollection = targetCollection;
	}

	public void addListener(ModelChangeListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ModelChangeListener listener) {
		listeners.remove(listener);
	}

	public void fire(Object event) {
		// Works on a copy, so a listener may add or remove listeners while it is being told.
		// Listeners run on the caller's thread in the order they were added.
		for (ModelChangeListener listener : new ArrayList<>(listeners)) {
			listener.handleEvent(event);
		}
	}

	public MaskingNode getRootMapping() {
		return rootMapping;
	}

	public CollectionReference getSourceCollection() {
		return sourceCollection;
	}

	public void setSourceCollection(CollectionReference sourceCollection) {
		this.sourceCollection = sourceCollection;
		fire(this);
	}

	public CollectionReference getTargetCollection() {
		return targetCollection;
	}

	public void setTargetCollection(CollectionReference targetCollection) {
		this.targetCollection = targetCollection;
		fire(this);
	}

	public ConnectionState getConnectionState() {
		// Needs both collections to be set.
		return new ConnectionState(Objects.equals(sourceCollection.getConnectionId(), targetCollection.getConnectionId()));
	}

	public MaskingSession getSession() {
		return session;
	}

	/**
	 * Tells the listeners the mapping was changed in place.
	 */
	public void mappingChanged() {
		fire(this);
	}

	/**
	 * A new mapping, without masks, of the fields of the first source documents; an empty one when
	 * the source's connection is not open.
	 */
	public void reloadMapping() {
		// The new mapping is built apart and swapped in at the end. Listeners never see it half
		// filled, and a failed read leaves the old mapping in place.
		MaskingNode mapping = new MaskingNode("");
		ConnectionHandle connection = sourceCollection.getConnection();
		if (connection != null) {
			for (Document document : connection.getDatabase(sourceCollection.getDatabaseName())
					.getCollection(sourceCollection.getCollectionName()).find().limit(FIELD_SAMPLE)) {
				addFields(mapping, document);
			}
		}
		rootMapping.replaceWith(mapping);
		fire(this);
	}

	private static void addFields(MaskingNode mapping, Document document) {
		for (Map.Entry<String, Object> field : document.entrySet()) {
			// Fields are merged by name across documents: one document with a and another with a.b
			// give one node a with a child b.
			MaskingNode child = mapping.getChildren().stream().filter(node -> node.getName().equals(field.getKey())).findFirst().orElse(null);
			if (child == null) {
				child = new MaskingNode(field.getKey());
				// -1 appends, which keeps the order fields are first seen in.
				mapping.add(-1, child);
			}
			// Only embedded documents are descended into; arrays, even arrays of documents, stay
			// leaves.
			if (field.getValue() instanceof Document embedded) {
				addFields(child, embedded);
			}
		}
	}

	/**
	 * "Data masking: source to target", as the units list shows it.
	 */
	public String getName() {
		return "Data masking: " + sourceCollection.getLabel() + " to " + targetCollection.getLabel();
	}

	public Map toMap() {
		Map map = new HashMap();
		map.put("source", sourceCollection.toMap());
		map.put("target", targetCollection.toMap());
		map.put("mapping", rootMapping.toMap());
		return map;
	}

	public static DataMaskingModel fromMap(Map map) {
		// Both collections are null only until restore sets them from the map.
		DataMaskingModel model = new DataMaskingModel(null, null);
		model.restore(map);
		return model;
	}

	/**
	 * Takes the collections and mapping of the map, and tells the listeners.
	 */
	public void restore(Map map) {
		sourceCollection = CollectionReference.fromMap((Map) map.get("source"));
		targetCollection = CollectionReference.fromMap((Map) map.get("target"));
		// The root keeps its identity; only its contents come from the map. A model made by
		// fromMap has no listeners yet when this fires.
		rootMapping.replaceWith(MaskingNode.fromMap((Map) map.get("mapping")));
		fire(this);
	}

	/**
	 * Whether source and target are on the same connection, so the source can be masked in place.
	 */
	public record ConnectionState(boolean isSameConnection) {
	}
}
