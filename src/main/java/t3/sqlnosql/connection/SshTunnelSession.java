/*
 * The endpoint a JDBC URL should target: the local end of an SSH port forward when one exists,
 * otherwise the original host and port. Closing shuts the forward and releases the entry's SSH
 * session.
 */
package t3.sqlnosql.connection;

import t3.sqlnosql.connectiondialog.SqlConnectionInfo;
import t3.utils.ssh.SshSessionManager;
import t3.utils.ssh.SshTunnel;

class SshTunnelSession implements Tunnel {
   final SshTunnel ssh;
   final String host;
   final int port;
   final SqlConnectionInfo info;
   final JdbcConnectionBuilder builder;

   SshTunnelSession(JdbcConnectionBuilder builder, SshTunnel ssh, String host, int port, SqlConnectionInfo info) {
      this.builder = builder;
      this.ssh = ssh;
      this.host = host;
      this.port = port;
      this.info = info;
   }

   @Override
   public String getHost() {
      // With a forward, for example, the URL must use the local listening host rather than the
      // remote server, which may not be reachable directly.
      return this.ssh == null ? this.host : this.ssh.getLocalHost();
   }

   @Override
   public int getPort() {
      return this.ssh == null ? this.port : this.ssh.getLocalPort();
   }

   @Override
   public void close() throws Exception {
      if (this.ssh != null) {
         this.ssh.close();
      }

      // Released even when no forward was opened.
      SshSessionManager.releaseSession(this.info);
   }
}
