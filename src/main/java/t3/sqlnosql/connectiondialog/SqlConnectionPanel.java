/*
 * A connection panel that resolves a view resource to its stored SQL connection entry through the
 * shared connection manager's repository.
 */
package t3.sqlnosql.connectiondialog;

import org.eclipse.swt.widgets.Composite;

import t3.model.ModelType;
import t3.model.tree.nodes.RefreshableView;
import app.utils.connman.ConnectionEntry;
import app.utils.connman.ConnectionPanel;
import app.utils.connman.SqlConnectionManager;

class SqlConnectionPanel extends ConnectionPanel {
   final SqlConnectionManagerDialog host;

   SqlConnectionPanel(SqlConnectionManagerDialog host, Composite parent, boolean filter, ModelType type) {
      super(parent, filter, type);
      this.host = host;
   }

   public SqlConnectionInfo createInfo(RefreshableView resource) {
      // The cast expects the repository to hold a SqlConnectionInfo for this resource; a null
      // result passes through unchanged.
      return (SqlConnectionInfo) SqlConnectionManager.getInstance().getRepository().find(resource);
   }

   public ConnectionEntry create(RefreshableView resource) {
      return this.createInfo(resource);
   }
}
