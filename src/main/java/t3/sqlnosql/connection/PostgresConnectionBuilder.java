/*
 * Builds PostgreSQL connections for two format constants; the first connection targets the stored
 * database, and the PostgresConnection gets a Reconnector that calls connect with a URL for
 * another database through the same tunnel and properties.
 */
package t3.sqlnosql.connection;

import java.util.Properties;

import t3.sqlnosql.SqlFormat;
import t3.sqlnosql.statement.SqlStatementBuilder;
import t3.sqlnosql.statement.StatementBuilder;

/**
 * Connects to PostgreSQL (jdbc:postgresql://host:port/database); another database is reached by
 * connecting again through the same tunnel.
 */
public class PostgresConnectionBuilder extends JdbcConnectionBuilder {
   private PostgresConnectionBuilder(SqlFormat format) {
      super(format);
   }

   public static PostgresConnectionBuilder createPostgres() {
      return new PostgresConnectionBuilder(SqlFormat.POSTGRE);
   }

   public static PostgresConnectionBuilder createPostgres92() {
      return new PostgresConnectionBuilder(SqlFormat.POSTGRE_9_2);
   }

   @Override
   public StatementBuilder createStatementBuilder() {
      return new SqlStatementBuilder(this.format);
   }

   private static String url(Tunnel tunnel, String database) {
      return "jdbc:postgresql://" + tunnel.getHost() + ":" + tunnel.getPort() + "/" + database;
   }

   @Override
   protected JdbcConnection openConnection() throws Exception {
      // Kept in a local so the reconnect lambda reuses the very same Properties object.
      Properties props = this.createProperties(this.getInfo().getUsername());
      return this.connectThroughTunnel(
         tunnel -> url(tunnel, this.getInfo().getDatabase()),
         props,
         (conn, tunnel) -> new PostgresConnection(this.getInfo(), conn, this::createStatementBuilder, new InstantConverter(),
            database -> this.connect(url(tunnel, database), props)));
   }
}
