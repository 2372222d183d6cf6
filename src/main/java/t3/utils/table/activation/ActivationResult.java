package t3.utils.table.activation;

import com.google.common.base.Strings;

import app.utils.connman.ConnectionHandle;
import t3.eldanex.gui.intellishell.units.model.ScriptUnitModel;

/**
 * What an opened script editor runs on: its connection and database.
 */
public class ActivationResult {
    private final ConnectionHandle connection;
    private final String catalog;

    public ActivationResult(ConnectionHandle connection, String catalog) {
        this.connection = connection;
        this.catalog = catalog;
    }

    public ConnectionHandle getConnection() {
        return connection;
    }

    public String getCatalog() {
        return catalog;
    }

    /**
     * Names an unnamed script after what it runs on, telling onChange.
     */
    public void applyTo(ScriptUnitModel model, Runnable onChange) {
        // Only a null or empty name is replaced, so a name already given stays and onChange is not
        // run.
        if (Strings.isNullOrEmpty(model.getScriptName())) {
            // The catalog when there is one, else the connection's text: a catalog sales gives
            // "sales script".
            model.setScriptName((catalog == null ? connection.toString() : catalog) + " script");
            onChange.run();
        }
    }
}
