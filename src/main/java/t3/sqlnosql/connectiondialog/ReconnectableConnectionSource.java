/*
 * A source of live JDBC connections for one stored entry, able to open a connection and to
 * reconnect later.
 */
package t3.sqlnosql.connectiondialog;

import t3.sqlnosql.connection.JdbcConnection;
import app.utils.connman.ConnectionException;

public interface ReconnectableConnectionSource {
   JdbcConnection connect() throws InterruptedException, ConnectionException;

   void reconnect() throws Exception;

   SqlConnectionInfo getInfo();
}
