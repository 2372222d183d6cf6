/*
 * Per-tab holder that ties a query editor controller to a query backend. setController must be
 * called first, since setFlag and attachBackend both go through the controller. The backend is
 * created on the first attachBackend and reused afterwards, while each call installs a new model
 * that wraps it.
 */
package t3.utils.querybar;

import java.util.Optional;

import t3.eldanex.mongodb.query.backend.QueryBackend;
import t3.eldanex.mongodb.query.backend.QueryBackendModel;
import t3.utils.editor.json.QueryEditorController;
import t3.utils.mongo.connection.client.ConnectionProvider;
import t3.utils.mongo.connection.client.RootClient;

public class QueryTabState {
    private final ConnectionProvider connectionProvider;
    private QueryEditorController controller;
    QueryBackend backend;

    public QueryTabState(ConnectionProvider connectionProvider) {
        this.connectionProvider = connectionProvider;
    }

    public QueryEditorController getController() {
        return controller;
    }

    public void setController(QueryEditorController controller) {
        this.controller = controller;
    }

    private QueryBackendModel getCurrentBackend() {
        return (QueryBackendModel) this.getController().getModel();
    }

    public void setFlag(boolean flag) {
        // Does nothing while the controller has no model.
        Optional.ofNullable(this.getCurrentBackend())
                .ifPresent(currentBackend -> currentBackend.setFlag(flag));
    }

    public QueryBackend getBackend() {
        return this.backend;
    }

    public void attachBackend(RootClient rootClient, boolean stored, int flag) {
        // Later calls keep the existing backend, so the rootClient passed to them is not used.
        if (this.backend == null) {
            this.backend = QueryBackend.create(rootClient, this.connectionProvider);
        }
        this.getController().setModel(new QueryBackendModel(this.backend, stored));
        this.getController().setFlags(flag);
    }
}
