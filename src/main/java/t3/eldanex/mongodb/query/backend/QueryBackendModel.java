package t3.eldanex.mongodb.query.backend;

/**
 * A query editor's model over a backend: whether the query is a stored one, and the editor's
 * flag.
 */
public class QueryBackendModel {
    private final QueryBackend backend;
    private final boolean stored;
    /**
     * False until setFlag is called, whereas stored is fixed when the model is built.
     */
    private boolean flag;

    public QueryBackendModel(QueryBackend backend, boolean stored) {
        this.backend = backend;
        this.stored = stored;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
