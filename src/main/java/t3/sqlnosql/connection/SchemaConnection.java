/*
 * Treats schemas as databases. Switching puts the stored set-schema prefix before the
 * dialect-quoted name and runs it through the inherited execute. Listing walks the driver's schema
 * metadata.
 */
package t3.sqlnosql.connection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import t3.sqlnosql.QueryExecutionException;
import t3.sqlnosql.connectiondialog.SqlConnectionInfo;
import t3.sqlnosql.statement.StatementBuilder;

/**
 * A live connection to a server whose databases are schemas (Oracle, DB2): they are listed from
 * the schema metadata and switched with the dialect's set-schema statement.
 */
class SchemaConnection extends JdbcConnection {
   private final String useStatement;

   SchemaConnection(SqlConnectionInfo info, Connection conn, Supplier<StatementBuilder> statementBuilderSupplier, ValueConverter valueConverter, String useStatement) {
      super(info, conn, statementBuilderSupplier, valueConverter);
      // The prefix is put directly before the quoted name with nothing in between, so any
      // separator the dialect needs must already end the stored string.
      this.useStatement = useStatement;
   }

   @Override
   public void useDatabase(String database) throws QueryExecutionException {
      StatementBuilder builder = createStatementBuilder();
      // The builder is taken outside the lambda, so the quoting follows this connection's dialect;
      // a database orders becomes the prefix followed by orders in that dialect's identifier
      // quotes.
      execute(() -> this.useStatement + builder.quoteIdentifier(database));
   }

   @Override
   public List listDatabases() {
      List<String> names = new ArrayList<>();
      try (ResultSet rs = this.conn.getMetaData().getSchemas()) {
         while (rs.next()) {
            // TABLE_SCHEM is the JDBC metadata column holding each schema name; rows are kept in
            // the driver's order, unfiltered.
            names.add(rs.getString("TABLE_SCHEM"));
         }
      } catch (SQLException e) {
         // listDatabases declares no exceptions, so QueryExecutionException is unchecked. The
         // try-with-resources closes the result set on both paths.
         throw new QueryExecutionException("Unable to list the schemas", e);
      }
      return names;
   }
}
