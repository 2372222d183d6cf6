package t3.utils.querybar;

import java.util.Optional;

/**
 * Per-tab pairing of a query editor controller with a QueryBackend. The controller must be set
 * before setFlag or attachBackend, which dereference it.
 */
public class QueryTabState {
    private final t3.utils.mongo.connection.client.ConnectionProvider connectionProvider;
    private t3.utils.editor.json.QueryEditorController controller;
    t3.eldanex.mongodb.query.backend.QueryBackend backend;

    public QueryTabState(t3.utils.mongo.connection.client.ConnectionProvider connectionProvider) {
        this.connectionProvider = connectionProvider;
    }

    public t3.utils.editor.json.QueryEditorController getController() {
        return controller;
    }

    public void setController(t3.utils.editor.json.QueryEditorController controller) {
        this.controller = controller;
    }

    private t3.eldanex.mongodb.query.backend.QueryBackendModel getCurrentBackend() {
        return (t3.eldanex.mongodb.query.backend.QueryBackendModel) this.getController().getModel();
    }

    public void setFlag(boolean flag) {
        // Does nothing while the controller has no model.
        Optional.ofNullable(this.getCurrentBackend())
                .ifPresent(currentBackend -> currentBackend.setFlag(flag));
    }

    public t3.eldanex.mongodb.query.backend.QueryBackend getBackend() {
        return this.backend;
    }

    public void attachBackend(t3.utils.mongo.connection.client.RootClient rootClient, boolean stored, int flag) {
        // The backend is created once and reused. Each call installs a new model over it and
        // reapplies the flags.
        if (this.backend == null) {
            this.backend = t3.eldanex.mongodb.query.backend.QueryBackend.create(rootClient, this.connectionProvider);
        }
        this.getController().setModel(new t3.eldanex.mongodb.query.backend.QueryBackendModel(this.backend, stored));
        this.getController().setFlags(flag);
    }
}
