package t3.utils;

import java.util.List;

import org.bson.Document;

/**
 * The outcome of a find: the documents it returned, a summary of them ("Documents 1 to 20") and
 * a message (the error, when it failed).
 */
public class QueryResult {
    private final List<Document> documents;
    private final String resultSummary;
    private final String message;

    /**
     * Stores the arguments as given; the list is kept, not copied, so later changes to it show
     * here.
     */
    public QueryResult(List<Document> documents, String resultSummary, String message) {
        this.documents = documents;
        this.resultSummary = resultSummary;
        this.message = message;
    }

    public List<Document> getDocuments() {
        return documents;
    }

    public String getResultSummary() {
        return resultSummary;
    }

    /**
     * The error text when the find failed.
     */
    public String getMessage() {
        return message;
    }
}
