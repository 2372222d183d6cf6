/*
 * Builds DB2 connections: the JDBC URL is formed from the tunnel's host and port and the stored
 * database name, and the live connection is a SchemaConnection that switches schema with SET
 * SCHEMA.
 */
package t3.sqlnosql.connection;

import t3.sqlnosql.SqlFormat;
import t3.sqlnosql.statement.SqlStatementBuilder;
import t3.sqlnosql.statement.StatementBuilder;

/**
 * Connects to IBM DB2 (jdbc:db2://host:port/database).
 */
public class Db2ConnectionBuilder extends JdbcConnectionBuilder {
   private Db2ConnectionBuilder(SqlFormat format) {
      super(format);
   }

   public static Db2ConnectionBuilder createDb2() {
      return new Db2ConnectionBuilder(SqlFormat.DB2);
   }

   @Override
   public StatementBuilder createStatementBuilder() {
      return new SqlStatementBuilder(this.format);
   }

   @Override
   protected JdbcConnection openConnection() throws Exception {
      // Host and port come from the tunnel object handed to the lambda, not from the stored
      // settings; the stored user name goes into the connection properties.
      return this.connectThroughTunnel(
         tunnel -> "jdbc:db2://" + tunnel.getHost() + ":" + tunnel.getPort() + "/" + this.getInfo().getDatabase(),
         this.createProperties(this.getInfo().getUsername()),
         (conn, tunnel) -> new SchemaConnection(this.getInfo(), conn, this::createStatementBuilder, new InstantConverter(), "SET SCHEMA "));
   }
}
