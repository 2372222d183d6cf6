/*
 * A tree node of the connection converter that holds a new default SqlConnectionInfo and exposes
 * it as its entry; refreshing defers to the base node.
 */
package t3.sqlnosql.connectiondialog;

import app.utils.connman.ConnectionEntry;
import app.utils.connman.ConnectionNodeBase;

public class SqlConnectionNode extends ConnectionNodeBase {
   private final SqlConnectionInfo info;
   final SqlConnectionConverter owner;

   public SqlConnectionNode(SqlConnectionConverter owner, String version) {
      super(owner, version);
      // Starts as a MySQL entry with empty fields until it is filled in.
      this.info = new SqlConnectionInfo();
      this.owner = owner;
   }

   @Override
   public ConnectionEntry getInfo() {
      return this.info;
   }

   @Override
   public void refresh() {
      super.refresh();
   }
}
