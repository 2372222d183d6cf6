package t3.sqlnosql.connection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import org.pmw.tinylog.Logger;

import t3.sqlnosql.QueryExecutionException;
import t3.sqlnosql.connectiondialog.SqlConnectionInfo;
import t3.sqlnosql.statement.StatementBuilder;
import t3.sqlnosql.value.ColumnValue;
import app.utils.connman.ServerConnection;

/**
 * A live SQL connection over JDBC: the stored settings it was opened with, the JDBC connection,
 * its dialect's statement builder and value reader, and what is closed with it (an SSH tunnel).
 */
public abstract class JdbcConnection implements ServerConnection {
   private final SqlConnectionInfo info;
   protected Connection conn;
   private final Supplier<StatementBuilder> statementBuilderSupplier;
   private final ValueConverter valueConverter;
   /**
    * Run in the order they were added, after the JDBC connection is closed.
    */
   private final List<AutoCloseable> closeHandlers = new ArrayList<>();

   protected JdbcConnection(SqlConnectionInfo info, Connection conn, Supplier<StatementBuilder> statementBuilderSupplier, ValueConverter valueConverter) {
      this.info = info;
      this.conn = conn;
      this.statementBuilderSupplier = statementBuilderSupplier;
      this.valueConverter = valueConverter;
   }

   /**
    * The handler runs when the connection is closed, after the JDBC connection.
    */
   public JdbcConnection addCloseHandler(AutoCloseable handler) {
      this.closeHandlers.add(handler);
      // Returns this so the call can be chained where the connection is made.
      return this;
   }

   /**
    * Makes the database the current one of this connection.
    */
   public abstract void useDatabase(String database) throws QueryExecutionException;

   /**
    * The names of the databases of the server.
    */
   public abstract List listDatabases();

   public StatementBuilder createStatementBuilder() {
      return this.statementBuilderSupplier.get();
   }

   /**
    * The settings this connection was opened with.
    */
   public SqlConnectionInfo getConfig() {
      return this.info;
   }

   /**
    * Same as getConfig.
    */
   public SqlConnectionInfo getConnection() {
      return this.info;
   }

   public Connection getJdbcConnection() {
      return this.conn;
   }

   /**
    * Runs one statement; a failure is thrown as QueryExecutionException naming the statement.
    */
   public void execute(Supplier<String> sql) throws QueryExecutionException {
      // The text is read once, outside the try, so the same text is run and named in the error.
      String text = sql.get();
      try (Statement statement = this.conn.createStatement()) {
         statement.execute(text);
      } catch (SQLException e) {
         throw new QueryExecutionException(text, "", e);
      }
   }

   /**
    * The catalogs the driver reports, in its order.
    */
   public List<Catalog> getCatalogs() {
      List<Catalog> catalogs = new ArrayList<>();
      try (ResultSet rs = this.conn.getMetaData().getCatalogs()) {
         while (rs.next()) {
            // TABLE_CAT is the column name JDBC defines for catalog rows.
            catalogs.add(new Catalog(rs.getString("TABLE_CAT")));
         }
      } catch (SQLException e) {
         throw new QueryExecutionException("Unable to list the databases", e);
      }
      return catalogs;
   }

   /**
    * The primary key columns of the table, in key order.
    */
   public List<PrimaryKeyColumn> getPrimaryKeyColumns(String catalog, String schema, String table) {
      List<PrimaryKeyColumn> columns = new ArrayList<>();
      try (ResultSet rs = this.conn.getMetaData().getPrimaryKeys(catalog, schema, table)) {
         while (rs.next()) {
            columns.add(new PrimaryKeyColumn(this, rs));
         }
      } catch (SQLException e) {
         throw new QueryExecutionException("Unable to read the primary key of " + table, e);
      }
      // JDBC returns primary key rows ordered by column name, so they are sorted here by key
      // position.
      columns.sort((a, b) -> Integer.compare(a.getIndex(), b.getIndex()));
      return columns;
   }

   /**
    * The columns of the foreign keys the table holds.
    */
   public List<ForeignKeyColumn> getForeignKeyColumns(String catalog, String schema, String table) {
      List<ForeignKeyColumn> columns = new ArrayList<>();
      // getImportedKeys gives one row per column of each key, so a two-column key gives two
      // entries.
      try (ResultSet rs = this.conn.getMetaData().getImportedKeys(catalog, schema, table)) {
         while (rs.next()) {
            columns.add(new ForeignKeyColumn(this, rs));
         }
      } catch (SQLException e) {
         throw new QueryExecutionException("Unable to read the foreign keys of " + table, e);
      }
      return columns;
   }

   /**
    * The column value as its dialect's value reader gives it.
    */
   public Optional convert(ColumnValue value) {
      return this.valueConverter.convert(value);
   }

   /**
    * Closes the JDBC connection, then runs the close handlers; failures are logged.
    */
   @Override
   public void close() {
      try {
         // Closed before the handlers so an SSH tunnel closed by a handler is never torn down
         // under a live connection.
         this.conn.close();
      } catch (SQLException e) {
         Logger.warn(e);
      }
      for (AutoCloseable handler : this.closeHandlers) {
         // Each handler's failure is logged on its own, so one failing handler does not stop the
         // others.
         try {
            handler.close();
         } catch (Exception e) {
            Logger.warn(e);
         }
      }
   }

   /**
    * A catalog (database) of the server.
    */
   public static final class Catalog {
      private final String name;

      Catalog(String name) {
         this.name = name;
      }

      public String getName() {
         return this.name;
      }
   }
}
