/*
 * Builds MySQL connections for the plain and 5.7 format constants through the MariaDB URL scheme;
 * the two differ only in the format handed to the statement builder, and the live connection is a
 * DatabaseConnection.
 */
package t3.sqlnosql.connection;

import t3.sqlnosql.SqlFormat;
import t3.sqlnosql.statement.SqlStatementBuilder;
import t3.sqlnosql.statement.StatementBuilder;

/**
 * Connects to MySQL and MariaDB servers through the MariaDB driver (jdbc:mariadb://host:port/database).
 */
public class MySqlConnectionBuilder extends JdbcConnectionBuilder {
   private MySqlConnectionBuilder(SqlFormat format) {
      super(format);
   }

   public static MySqlConnectionBuilder createMySql() {
      return new MySqlConnectionBuilder(SqlFormat.MYSQL);
   }

   public static MySqlConnectionBuilder createMySql57() {
      return new MySqlConnectionBuilder(SqlFormat.MYSQL_5_7);
   }

   @Override
   public StatementBuilder createStatementBuilder() {
      // Each call makes a new SqlStatementBuilder for this builder's format.
      return new SqlStatementBuilder(this.format);
   }

   @Override
   protected JdbcConnection openConnection() throws Exception {
      // The database goes in the URL path, so the session starts in it; an empty database name
      // leaves the URL ending in a slash.
      return this.connectThroughTunnel(
         tunnel -> "jdbc:mariadb://" + tunnel.getHost() + ":" + tunnel.getPort() + "/" + this.getInfo().getDatabase(),
         this.createProperties(this.getInfo().getUsername()),
         (conn, tunnel) -> new DatabaseConnection(this.getInfo(), conn, this::createStatementBuilder, new InstantConverter()));
   }
}
