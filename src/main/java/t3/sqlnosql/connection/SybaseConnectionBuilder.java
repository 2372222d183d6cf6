/*
 * Builds Sybase connections: it gathers user, password and custom options, opens the tunnel,
 * connects to a jdbc:sybase:Tds URL for the tunnel endpoint and wraps the result in a
 * DatabaseConnection that converts date values to Instants.
 */
package t3.sqlnosql.connection;

import java.sql.Connection;
import java.util.Properties;

import t3.sqlnosql.SqlFormat;
import t3.sqlnosql.statement.SqlStatementBuilder;
import t3.sqlnosql.statement.StatementBuilder;

public class SybaseConnectionBuilder extends JdbcConnectionBuilder {
   private SybaseConnectionBuilder(SqlFormat format) {
      super(format);
   }

   /**
    * The constructor is private, so instances come only from here, always with the Sybase format.
    */
   public static SybaseConnectionBuilder create() {
      return new SybaseConnectionBuilder(SqlFormat.SYBASE);
   }

   @Override
   public StatementBuilder createStatementBuilder() {
      return new SqlStatementBuilder(this.format);
   }

   @Override
   protected JdbcConnection openConnection() throws Exception {
      Properties props = new Properties();
      props.put("user", this.getInfo().getUsername());
      props.put("password", this.getInfo().getPasswordHolder().getPlainText());
      // Custom options go in last, so an option named user or password replaces the values above.
      props.putAll(this.getInfo().getOptions());
      Tunnel tunnel = this.openTunnel();

      try {
         // Host and port come from the tunnel, so with SSH the URL points at the local forward, as
         // jdbc:sybase:Tds:<local host>:<local port>/<database>.
         Connection conn = this.connect("jdbc:sybase:Tds:" + tunnel.getHost() + ":" + tunnel.getPort() + "/" + this.getInfo().getDatabase(), props);
         DatabaseConnection jdbcConn = new DatabaseConnection(this.getInfo(), conn, this::createStatementBuilder, new InstantConverter());
         // the tunnel is closed together with the connection
         return jdbcConn.addCloseHandler(tunnel::close);
      } catch (Exception e) {
         // Closing here keeps the forward and session from staying open when connecting or
         // wrapping fails.
         tunnel.close();
         throw e;
      }
   }
}
