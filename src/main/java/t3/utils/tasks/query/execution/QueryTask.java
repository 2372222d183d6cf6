/*
 * Runs one find on the configured database and collection, streams each document into the
 * pipeline, then reports to the handlers in the order they were added. The find applies the spec's
 * limit and the cursor-timeout flag. Any exception from the query or the pipeline is caught and
 * handed to every handler, so handlers must be added before run.
 */
package t3.utils.tasks.query.execution;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bson.Document;

import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCursor;

import t3.utils.query.spec.QuerySpec;
import t3.utils.tasks.query.config.QueryTaskConfig;

/**
 * Reads the documents of a query and hands each to its pipeline; run() reads them all, then tells
 * the handlers.
 */
public class QueryTask {
	private final QueryTaskConfig config;
	private final Consumer<Document> pipeline;
	private final List<ResultHandler> handlers = new ArrayList<>();

	public QueryTask(QueryTaskConfig config, Consumer<Document> pipeline) {
		this.config = config;
		this.pipeline = pipeline;
	}

	public void addHandler(ResultHandler handler) {
		handlers.add(handler);
	}

	public void run() {
		Exception error = null;
		QuerySpec spec = config.getSpec();
		try {
			FindIterable<Document> find = config.getConnection().getDatabase(spec.getDatabaseName())
					.getCollection(spec.getCollectionName()).find().limit(spec.getLimit())
					.noCursorTimeout(config.isNoCursorTimeout());
			// A limit of 0 means no limit, so the batch size is set only for a positive limit.
			if (config.isPreview() && spec.getLimit() > 0) {
				find.batchSize(spec.getLimit());
			}
			// Closing the cursor here also happens when the pipeline throws.
			try (MongoCursor<Document> cursor = find.iterator()) {
				cursor.forEachRemaining(pipeline);
			}
		} catch (Exception e) {
			error = e;
		}
		for (ResultHandler handler : handlers) {
			handler.finished(error);
		}
	}
}
