/*
 * Holds one row of JDBC primary-key metadata read from a result set, exposing the column's
 * zero-based position in the key and its name.
 */
package t3.sqlnosql.connection;

import com.google.common.base.Strings;

import java.sql.ResultSet;
import java.sql.SQLException;

class PrimaryKeyColumn {
   final private String catalog;
   final private String schema;
   final private String tableName;
   final private String columnName;
   final private int keySeq;
   final private String pkName;
   final JdbcConnection owner;

   PrimaryKeyColumn(JdbcConnection owner, ResultSet resultSet) throws SQLException {
      this.owner = owner;
      this.catalog = resultSet.getString("TABLE_CAT");
      this.schema = resultSet.getString("TABLE_SCHEM");
      this.tableName = resultSet.getString("TABLE_NAME");
      this.columnName = resultSet.getString("COLUMN_NAME");
      this.keySeq = resultSet.getInt("KEY_SEQ");
      this.pkName = resultSet.getString("PK_NAME");
   }

   public int getIndex() {
      // KEY_SEQ counts from 1, so the first key column gives index 0; a SQL NULL, read by getInt
      // as 0, gives -1.
      return this.keySeq - 1;
   }

   public String getColumnName() {
      // A null column name becomes an empty string.
      return Strings.nullToEmpty(this.columnName);
   }
}
