package t3.utils.tasks.query.results;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bson.Document;

/**
 * Keeps the documents a query task hands on, in their order.
 */
public class ResultCollector implements Consumer<Document> {
	private final List<Document> documents = new ArrayList<>();

	@Override
	public void accept(Document document) {
		documents.add(document);
	}

	public List<Document> getDocuments() {
		return documents;
	}
}
