/*
 * Picks a connection entry's display title by format: Oracle shows database @ first host, every
 * other format shows user @ first host. The format's visit call dispatches to one visit method,
 * which delegates to a title builder.
 */
package t3.sqlnosql.connectiondialog;

import java.util.List;

import t3.sqlnosql.FormatVisitor;
import t3.utils.connman.servers.ConnectionInfo;

class ConnectionTitles implements FormatVisitor {
   final SqlConnectionInfo info;

   ConnectionTitles(SqlConnectionInfo info) {
      this.info = info;
   }

   private String buildTitle() {
      List nodes = this.info.getHosts();
      // Without hosts the title is empty rather than failing.
      if (nodes != null && !nodes.isEmpty()) {
         // For example user admin with a first host displayed as db1 gives "admin @ db1".
         return String.format("%s @ %s", this.info.getUsername(), ((ConnectionInfo) nodes.get(0)).getDisplayName());
      } else {
         return "";
      }
   }

   public String titleForUser() {
      return this.buildTitle();
   }

   public String titleForRole() {
      return this.buildTitle();
   }

   public String titleForUserSchema() {
      // Expects at least one host, since the first one is read directly.
      return String.format("%s @ %s", this.info.getDatabase(), ((ConnectionInfo) this.info.getHosts().get(0)).getDisplayName());
   }

   public String titleForSimple() {
      return this.buildTitle();
   }

   public String titleForHost() {
      return this.buildTitle();
   }

   public String titleForDefault() {
      return this.buildTitle();
   }

   @Override
   public Object visitSybase() {
      return this.titleForDefault();
   }

   @Override
   public Object visitDb2() {
      return this.titleForHost();
   }

   @Override
   public Object visitPostgreSql() {
      return this.titleForSimple();
   }

   @Override
   public Object visitOracle() {
      // Oracle titles use the database, so database orcl on host db1 gives "orcl @ db1".
      return this.titleForUserSchema();
   }

   @Override
   public Object visitSqlServer() {
      return this.titleForRole();
   }

   @Override
   public Object visitMySql() {
      return this.titleForUser();
   }
}
