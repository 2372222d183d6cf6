/*
 * Builds SQL Server connections for either format constant with one URL: host and port from the
 * tunnel, the stored database as databaseName, and the trust-certificate flag; the live connection
 * is a DatabaseConnection.
 */
package t3.sqlnosql.connection;

import t3.sqlnosql.SqlFormat;
import t3.sqlnosql.statement.SqlStatementBuilder;
import t3.sqlnosql.statement.StatementBuilder;

/**
 * Connects to Microsoft SQL Server (jdbc:sqlserver://host:port;databaseName=...;trustServerCertificate=...).
 */
public class MsSqlConnectionBuilder extends JdbcConnectionBuilder {
   private MsSqlConnectionBuilder(SqlFormat format) {
      super(format);
   }

   public static MsSqlConnectionBuilder createMsSql() {
      return new MsSqlConnectionBuilder(SqlFormat.MSSQL);
   }

   public static MsSqlConnectionBuilder createMsSql2016() {
      return new MsSqlConnectionBuilder(SqlFormat.MSSQL_2016);
   }

   @Override
   public StatementBuilder createStatementBuilder() {
      return new SqlStatementBuilder(this.format);
   }

   @Override
   protected JdbcConnection openConnection() throws Exception {
      // Boolean.TRUE.equals turns a null or false setting into false, so an unset flag gives
      // ";trustServerCertificate=false" rather than "null".
      return this.connectThroughTunnel(
         tunnel -> "jdbc:sqlserver://" + tunnel.getHost() + ":" + tunnel.getPort() + ";databaseName=" + this.getInfo().getDatabase()
            + ";trustServerCertificate=" + Boolean.TRUE.equals(this.getInfo().isTrustServerCertificate()),
         this.createProperties(this.getInfo().getUsername()),
         (conn, tunnel) -> new DatabaseConnection(this.getInfo(), conn, this::createStatementBuilder, new InstantConverter()));
   }
}
