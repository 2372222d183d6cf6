/*
 * Connection manager dialog for MongoDB connections, built on ConnectionManagerDialog. Its data
 * comes from the ConnectionManager singleton: the source list at construction, the manager, and
 * the settings key. It persists connections through plain Settings save and load, and its content
 * is a ConnectionPanel for the MongoDB connection model type.
 */
package app.utils.connman;

import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

import t3.model.ModelType;
import t3.utils.settings.Settings;

/**
 * The connection manager of the MongoDB connections.
 */
public class MongoConnectionManagerDialog extends ConnectionManagerDialog {

    public MongoConnectionManagerDialog(Shell parentShell) {
        super(parentShell);
        setTitle("Connection Manager");
        setWindowSettings("ConnectionManagerWindow_", true);
        setSource(ConnectionManager.getInstance().getSource());
    }

    @Override
    protected ConnectionTreeControl createContent(Composite parent) {
        // The true argument matches ConnectionTreeControl's filter flag, so the list gets a filter
        // box.
        return new ConnectionPanel(parent, true, ModelType.MONGODB_CONNECTION);
    }

    @Override
    protected void fillMenu(Menu menu) {
        super.fillMenu(menu);
        // Calls both base methods in turn, so the menu has the base items followed by the items
        // from addMenuItems.
        super.addMenuItems(menu);
    }

    @Override
    protected String getSettingsKey() {
        return ConnectionManager.SETTINGS_KEY;
    }

    @Override
    protected void saveConnections(Map connections, Settings pref) {
        // Saving and loading go straight to Settings with no conversion in between.
        pref.save(connections);
    }

    @Override
    protected Map loadConnections(Settings pref) {
        return pref.load();
    }

    @Override
    protected AbstractConnectionManager getManager() {
        return ConnectionManager.getInstance();
    }
}
