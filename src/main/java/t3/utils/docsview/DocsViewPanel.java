package t3.utils.docsview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bson.BSONException;
import org.bson.BsonRegularExpression;
import org.bson.BsonType;
import org.bson.Document;
import org.bson.codecs.BsonTypeClassMap;
import org.bson.codecs.DocumentCodecProvider;
import org.bson.codecs.configuration.CodecRegistries;
import org.bson.json.JsonParseException;
import org.eclipse.swt.widgets.Composite;

import com.mongodb.MongoException;
import com.mongodb.MongoNamespace;
import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;

import app.utils.connman.ConnectionHandle;
import t3.utils.AppInfo;
import t3.utils.FeatureName;
import t3.utils.QueryResult;
import t3.utils.progress.ProgressService;
import t3.utils.querybar.QueryViewHost;
import t3.utils.table.LayoutUtils;

/**
 * A panel showing the documents of a collection that its query (getQueryOptions) finds, in a
 * DocsView. updateView runs the find in the background and applyResult shows its outcome; a
 * panel given a licensed feature runs no find while that feature is off.
 */
public abstract class DocsViewPanel extends Composite {
    private final FeatureName feature;
    private final DocsQuery query = new DocsQuery();
    protected ProgressService documentRegistry;
    protected ViewOptions viewOptions;
    protected BackgroundOperation backgroundOperation;
    protected final TaskManager taskManager = new TaskManager();
    protected DocsView docsView;
    private ConnectionHandle connection;
    private MongoCollection<Document> collection;
    private DocsTask currentTask;
    /**
     * Numbers the finds. A result is shown only if no newer find has started since.
     */
    private int runCount;

    public DocsViewPanel(Composite parent, int style, QueryViewHost host, FeatureName feature) {
        super(parent, style);
        this.feature = feature;
    }

    /**
     * Creates the documents tree; the subclass places it in its layout.
     */
    protected DocsView createDocsView(Composite parent) {
        docsView = new DocsView(parent, this);
        docsView.setCollection(collection);
        return docsView;
    }

    public DocsView getDocsView() {
        return docsView;
    }

    public void setConnection(ConnectionHandle connection) {
        this.connection = connection;
    }

    /**
     * The collection the panel shows; regular expressions are read as BsonRegularExpression, so
     * their options are kept.
     */
    public void setCollection(MongoCollection<Document> collection) {
        // The new provider comes first, so its Document codec is used; all other types fall back
        // to the collection's own registry.
        this.collection = collection.withCodecRegistry(CodecRegistries.fromRegistries(
                CodecRegistries.fromProviders(new DocumentCodecProvider(new BsonTypeClassMap(Map.of(BsonType.REGULAR_EXPRESSION, BsonRegularExpression.class)))),
                collection.getCodecRegistry()));
        // The view may not exist yet. createDocsView passes the collection when it makes one.
        if (docsView != null) {
            docsView.setCollection(this.collection);
        }
    }

    public MongoNamespace getNamespace() {
        return collection.getNamespace();
    }

    /**
     * The connection the collection was opened on; null when none was given.
     */
    public ConnectionHandle getConnectionConfig() {
        return connection;
    }

    public DocsQuery getQueryOptions() {
        return query;
    }

    /**
     * Runs the query in the background and shows its result when it ends.
     */
    public void updateView() {
        if (feature != null && !AppInfo.hasFeature(feature)) {
            // The feature name is shown in lower case, with underscores as spaces.
            showMessage("This view needs an active license (" + feature.name().toLowerCase().replace('_', ' ') + ")");
            return;
        }
        FindIterable<Document> find;
        try {
            // Built on the calling thread, so bad filter, projection or sort text is reported at
            // once and no task starts.
            find = createFind();
        } catch (JsonParseException | BSONException e) {
            showMessage("Invalid query: " + e.getMessage());
            return;
        }
        int run = ++runCount;
        // Taken now so the summary matches this find even if the query's skip changes while it
        // runs.
        int skip = query.getSkip();
        DocsTask task = new DocsTask(() -> {
            QueryResult result = runFind(find, skip);
            // Back on the widget's thread. Dropped when a newer find has started or this one was
            // cancelled, which clears currentTask.
            LayoutUtils.execFor(this, () -> {
                if (run == runCount && currentTask != null) {
                    currentTask = null;
                    applyResult(result, true);
                }
            });
            // This task has no progress task, so DocsTask does not report the summary.
            return result.getResultSummary();
        });
        currentTask = task;
        taskManager.submit(task);
    }

    private FindIterable<Document> createFind() {
        // A blank filter reads as {}.
        FindIterable<Document> find = collection.find(Document.parse(query.getFilter().isBlank() ? DocsQuery.DEFAULT_FILTER : query.getFilter()))
                .skip(query.getSkip())
                .limit(query.getLimit() > 0 ? query.getLimit() : viewOptions.getPageSize());
        if (!query.getProjection().isBlank()) {
            find.projection(Document.parse(query.getProjection()));
        }
        if (!query.getSort().isBlank()) {
            find.sort(Document.parse(query.getSort()));
        }
        // Null means unset, so the driver's default stays.
        if (query.getFindOptions().isAllowDiskUse() != null) {
            find.allowDiskUse(query.getFindOptions().isAllowDiskUse());
        }
        if (query.getFindOptions().getCollation() != null) {
            find.collation(query.getFindOptions().getCollation());
        }
        return find;
    }

    private static QueryResult runFind(FindIterable<Document> find, int skip) {
        try {
            List<Document> documents = find.into(new ArrayList<>());
            // With skip 20 and 10 documents found, the summary reads "Documents 21 to 30".
            String summary = documents.isEmpty() ? "No documents" : "Documents " + (skip + 1) + " to " + (skip + documents.size());
            return new QueryResult(documents, summary, "");
        } catch (MongoException e) {
            // A server error becomes an empty result carrying its message, so the task itself does
            // not fail.
            return new QueryResult(new ArrayList<>(), "No documents", e.getMessage());
        }
    }

    /**
     * Cancels the running find.
     */
    protected void cancelRunning() {
        // Does nothing when no find is running.
        if (currentTask != null) {
            taskManager.cancel(currentTask);
            onCancelled();
        }
    }

    /**
     * The running find, or null.
     */
    public DocsTask getCurrentTask() {
        return currentTask;
    }

    protected void onCancelled() {
        // Clearing it makes a result that arrives late be dropped.
        currentTask = null;
        showMessage("The query was cancelled");
    }

    /**
     * Shows the documents of the result; for a new query the documents are opened to their fields.
     */
    public void applyResult(QueryResult response, boolean newQuery) {
        docsView.setDocuments(response.getDocuments(), newQuery);
    }

    /**
     * Shows a message about the last action (an error, a refused value, a saved edit).
     */
    protected abstract void showMessage(String message);
}
