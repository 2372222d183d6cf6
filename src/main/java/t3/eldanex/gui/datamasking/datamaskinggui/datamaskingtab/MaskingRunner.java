package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bson.Document;
import org.pmw.tinylog.Logger;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;

import app.utils.connman.ConnectionHandle;
import t3.eldanex.gui.query.CollectionReference;

/**
 * Runs a data masking unit: the source's documents, masked, replace the target's; or, in place,
 * replace the source's own. Problems with single values are logged and leave them as they are.
 */
public final class MaskingRunner {
	private static final int BATCH = 500;

	private MaskingRunner() {
	}

	/**
	 * @return how many documents the target holds now
	 */
	public static long run(DataMaskingModel model) {
		MaskingConfiguration configuration = model.getRootMapping().getConfiguration();
		MongoCollection<Document> target = collection(model.getTargetCollection());
		// The target is dropped before the source is read, so it must be a different collection
		// from the source.
		target.drop();
		List<Document> batch = new ArrayList<>();
		// Unseeded, so a run's random dates differ from those the preview showed.
		Random random = new Random();
		for (Document document : collection(model.getSourceCollection()).find()) {
			// Value problems are only logged. A pattern that fails to compile stops the run, with
			// earlier batches already inserted.
			batch.add(configuration.apply(document, random, Logger::warn));
			// Writes in chunks of 500: 1234 documents go in as 500, 500 and 234.
			if (batch.size() == BATCH) {
				target.insertMany(batch);
				batch.clear();
			}
		}
		if (!batch.isEmpty()) {
			target.insertMany(batch);
		}
		return target.countDocuments();
	}

	/**
	 * @return how many documents were masked
	 */
	public static long overwriteSource(DataMaskingModel model) {
		MaskingConfiguration configuration = model.getRootMapping().getConfiguration();
		MongoCollection<Document> source = collection(model.getSourceCollection());
		Random random = new Random();
		long count = 0;
		for (Document document : source.find()) {
			// Each document is replaced on its own. A failure midway leaves the collection partly
			// masked.
			source.replaceOne(Filters.eq("_id", document.get("_id")), configuration.apply(document, random, Logger::warn));
			count++;
		}
		return count;
	}

	private static MongoCollection<Document> collection(CollectionReference reference) {
		ConnectionHandle connection = reference.getConnection();
		if (connection == null) {
			// Thrown before any read or write.
			throw new IllegalStateException("The connection of " + reference.getLabel() + " is not open.");
		}
		return connection.getDatabase(reference.getDatabaseName()).getCollection(reference.getCollectionName());
	}
}
