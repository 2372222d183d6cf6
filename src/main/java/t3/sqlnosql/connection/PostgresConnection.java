/*
 * A JdbcConnection for PostgreSQL whose useDatabase swaps the underlying JDBC connection for a new
 * one from the Reconnector, and whose listDatabases queries pg_database. Anything holding the
 * value of getJdbcConnection from before a switch holds a closed connection.
 */
package t3.sqlnosql.connection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.pmw.tinylog.Logger;

import t3.sqlnosql.QueryExecutionException;
import t3.sqlnosql.connectiondialog.SqlConnectionInfo;
import t3.sqlnosql.statement.StatementBuilder;

/**
 * A live PostgreSQL connection: databases are listed from pg_database, and switching database
 * connects again, since PostgreSQL has no USE.
 */
class PostgresConnection extends JdbcConnection {
   private final Reconnector reconnector;

   PostgresConnection(SqlConnectionInfo info, Connection conn, Supplier<StatementBuilder> statementBuilderSupplier, ValueConverter valueConverter, Reconnector reconnector) {
      super(info, conn, statementBuilderSupplier, valueConverter);
      this.reconnector = reconnector;
   }

   @Override
   public void useDatabase(String database) throws QueryExecutionException {
      Connection next;
      // The new connection is opened before the old one is closed, so a failed switch throws and
      // leaves the current connection and database in use.
      try {
         next = this.reconnector.open(database);
      } catch (SQLException e) {
         throw new QueryExecutionException("Unable to connect to database " + database, e);
      }
      // A failure to close the old connection is only logged; the switch still completes.
      try {
         this.conn.close();
      } catch (SQLException e) {
         Logger.warn(e);
      }
      this.conn = next;
   }

   @Override
   public List listDatabases() {
      List<String> names = new ArrayList<>();
      try (Statement statement = this.conn.createStatement();
           ResultSet rs = statement.executeQuery("SELECT datname FROM pg_database WHERE NOT datistemplate ORDER BY datname")) {
         while (rs.next()) {
            names.add(rs.getString(1));
         }
      } catch (SQLException e) {
         throw new QueryExecutionException("Unable to list the databases", e);
      }
      return names;
   }

   /**
    * Opens a JDBC connection to another database of the same server.
    */
   interface Reconnector {
      /**
       * Given a database name, returns a new open connection; the builder's lambda reuses the same
       * tunnel and properties.
       */
      Connection open(String database) throws SQLException;
   }
}
