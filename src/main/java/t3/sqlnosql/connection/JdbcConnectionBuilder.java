/*
 * Base for per-format builders that turn a stored SQL connection entry into a live JdbcConnection.
 * connectWithTunnel is the entry point: it reports driver loading, checks the driver, then calls
 * the subclass's openConnection, which uses openTunnel, createProperties and connect or
 * connectThroughTunnel. Any exception is wrapped in a ConnectionException carrying a readable
 * message, reported to the progress listener and rethrown. setInfo must be called before
 * connecting, since host, port and credentials are read from that entry.
 */
package t3.sqlnosql.connection;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.function.Function;

import org.pmw.tinylog.Logger;

import t3.sqlnosql.SqlFormat;
import t3.sqlnosql.connectiondialog.SqlConnectionInfo;
import t3.sqlnosql.statement.StatementBuilder;
import t3.utils.ErrorFormatter;
import app.utils.connman.ConnectionException;
import app.utils.connman.ConnectionProgressListener;
import app.utils.connman.NoOpProgressListener;
import t3.utils.ssh.SshSessionManager;
import t3.utils.ssh.SshTunnel;

public abstract class JdbcConnectionBuilder {
   private SqlConnectionInfo info;
   protected final SqlFormat format;
   /**
    * Never null: starts as a no-op listener, and setListener replaces null with one too.
    */
   protected ConnectionProgressListener listener = new NoOpProgressListener();

   JdbcConnectionBuilder(SqlFormat format) {
      this.format = format;
   }

   public boolean isSshEnabled() {
      // Returns false rather than failing when no entry has been set yet.
      return this.getInfo() != null && this.getInfo().isSshEnabled();
   }

   public SqlConnectionInfo getInfo() {
      return this.info;
   }

   public JdbcConnectionBuilder setInfo(SqlConnectionInfo info) {
      this.info = info;
      return this;
   }

   public abstract StatementBuilder createStatementBuilder();

   protected abstract JdbcConnection openConnection() throws Exception;

   private void checkDriver() throws IOException {
      // Fails before any network work when the format's driver cannot be loaded; connectWithTunnel
      // then wraps the IOException.
      if (!this.getFormat().checkDriverAvailable()) {
         throw new IOException(String.format("Unable to load JDBC driver for %s", this.getFormat().getDisplayName()));
      }
   }

   protected final Connection connect(String url, Properties info) throws SQLException {
      Logger.info("Connecting to JDBC url: {0}", url);
      // The progress text names the entry's first host and port, even when the URL points at the
      // local end of a tunnel.
      this.listener.subTask(String.format("Connecting to %s:%s", this.getHost(), this.getPort()));
      // DriverManager picks the registered driver that accepts this URL.
      return DriverManager.getConnection(url, info);
   }

   public final JdbcConnection connectWithTunnel() throws ConnectionException {
      try {
         this.listener.beginTask("Loading " + this.getFormat().getDisplayName() + " driver");
         this.checkDriver();

         JdbcConnection conn = this.openConnection();
         // A null from a subclass is turned into an exception so it takes the same failure path as
         // any other error.
         if (conn == null) {
            throw new NullPointerException("JDBC connection");
         } else {
            // Success is reported only once a non-null connection exists.
            this.listener.done();
            this.listener.succeeded("Connected");
            return conn;
         }
      } catch (Exception e) {
         // Every failure, including driver and tunnel errors, leaves as a ConnectionException
         // after the listener has been told.
         ConnectionException error = new ConnectionException(this.describeError(e), e);
         this.listener.failed(error);
         throw error;
      }
   }

   private String describeError(Throwable t) {
      StringBuilder sb = new StringBuilder(ErrorFormatter.formatMessage(t));
      // The stack trace is added only for chained errors, such as a wrapper around a socket error;
      // an error without a cause shows its message alone.
      if (t.getCause() != null) {
         sb.append("\n\nStacktrace:");
         sb.append(ErrorFormatter.formatStackTrace(t));
      }

      return sb.toString();
   }

   public SqlFormat getFormat() {
      return this.format;
   }

   @Override
   public String toString() {
      return this.format.getDisplayName();
   }

   public JdbcConnectionBuilder setListener(ConnectionProgressListener listener) {
      this.listener = listener != null ? listener : new NoOpProgressListener();
      return this;
   }

   protected final Tunnel openTunnel() throws Exception {
      String host = this.getHost();
      int port = this.getPort();
      SqlConnectionInfo info = this.getInfo();
      SshTunnel sshTunnel = null;
      // Without SSH no forward is made and the tunnel just reports the original host and port.
      if (this.isSshEnabled()) {
         this.listener.subTask("Setting up SSH tunnel to " + info.getDescription());
         // Forwards a local port to host:port through the entry's SSH session;
         // SshTunnelSession.close releases that session again.
         sshTunnel = SshSessionManager.getSession(info).forwardPort(host, port);
      }

      // A tunnel object is returned even without SSH, so callers can always close it the same way.
      return new SshTunnelSession(this, sshTunnel, host, port, info);
   }

   private int getPort() {
      // Uses only the first node; getFirstNode returns null when the entry has no host, which
      // makes this throw.
      return this.getInfo().getFirstNode().getPort();
   }

   private String getHost() {
      return this.getInfo().getFirstNode().getHost();
   }

   private String getDatabase() {
      return this.getInfo().getDatabase();
   }

   /**
    * The driver properties: user, password, then the custom options, which override both.
    */
   protected final Properties createProperties(String user) {
      Properties props = new Properties();
      props.put("user", user);
      props.put("password", this.getInfo().getPasswordHolder().getPlainText());
      props.putAll(this.getInfo().getOptions());
      return props;
   }

   /**
    * Opens the tunnel, connects to the URL made for its endpoint and wraps the JDBC connection; the
    * tunnel is closed with the connection, or at once when anything before fails.
    */
   protected final JdbcConnection connectThroughTunnel(Function<Tunnel, String> url, Properties props, Wrapper wrapper) throws Exception {
      Tunnel tunnel = this.openTunnel();
      try {
         Connection conn = this.connect(url.apply(tunnel), props);
         return wrapper.wrap(conn, tunnel).addCloseHandler(tunnel::close);
      } catch (Exception e) {
         tunnel.close();
         throw e;
      }
   }

   /**
    * Makes the live connection of a format from its JDBC connection.
    */
   protected interface Wrapper {
      JdbcConnection wrap(Connection conn, Tunnel tunnel) throws Exception;
   }
}
