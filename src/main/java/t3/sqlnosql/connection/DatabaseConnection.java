/*
 * A JDBC connection whose database switch sends a USE statement with the name quoted by the
 * connection's statement builder, and whose database list is the names of the connection's
 * catalogs.
 */
package t3.sqlnosql.connection;

import java.sql.Connection;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import t3.sqlnosql.QueryExecutionException;
import t3.sqlnosql.connectiondialog.SqlConnectionInfo;
import t3.sqlnosql.statement.StatementBuilder;

class DatabaseConnection extends JdbcConnection {
   DatabaseConnection(SqlConnectionInfo info, Connection conn, Supplier<StatementBuilder> statementBuilderSupplier, ValueConverter valueConverter) {
      super(info, conn, statementBuilderSupplier, valueConverter);
   }

   @Override
   public void useDatabase(String database) throws QueryExecutionException {

      StatementBuilder builder = createStatementBuilder();
      // The builder quotes the name, so a database name with spaces or reserved words still forms
      // a valid USE statement.
      execute(() ->
         "USE " + builder.quoteIdentifier(database) + ";");
   }

   @Override
   public List listDatabases() {
      // Catalogs stand for databases here: each catalog's name becomes one entry, in the order
      // getCatalogs returns them.
      return this.getCatalogs().stream().map(catalog -> catalog.getName()).collect(Collectors.toList());
   }

}
