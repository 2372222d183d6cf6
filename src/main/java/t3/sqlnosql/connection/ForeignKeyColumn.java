/*
 * Holds one row of JDBC foreign-key metadata, which describes one column of a foreign key, read by
 * column label from a result set positioned on that row. The catalog, schema and key-name getters
 * turn null into an empty string, while table and column names are returned as read. toForeignKey
 * builds the key-level object from catalog, schema, table and name values alone, so every column
 * of one key maps to the same arguments. Equality and hashing cover every metadata field, so rows
 * differing only in key sequence stay distinct.
 */
package t3.sqlnosql.connection;

import com.google.common.base.Strings;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

final class ForeignKeyColumn {
   final private String pkCatalog;
   final private String pkSchema;
   final private String pkTable;
   final private String pkColumn;
   final private String fkCatalog;
   final private String fkSchema;
   final private String fkTable;
   final private String fkColumn;
   final private int keySeq;
   final private int updateRule;
   final private int deleteRule;
   final private String fkName;
   final private String pkName;
   final private int deferrability;
   /**
    * The connection the row was read from, passed on to the ForeignKey built from this column.
    */
   final JdbcConnection owner;

   /**
    * Reads the current row only; the caller must have advanced the result set, and no reference to
    * it is kept. JDBC getInt returns 0 for a SQL NULL in the numeric columns.
    */
   public ForeignKeyColumn(JdbcConnection owner, ResultSet resultSet) throws SQLException {
      this.owner = owner;
      this.pkCatalog = resultSet.getString("PKTABLE_CAT");
      this.pkSchema = resultSet.getString("PKTABLE_SCHEM");
      this.pkTable = resultSet.getString("PKTABLE_NAME");
      this.pkColumn = resultSet.getString("PKCOLUMN_NAME");
      this.fkCatalog = resultSet.getString("FKTABLE_CAT");
      this.fkSchema = resultSet.getString("FKTABLE_SCHEM");
      this.fkTable = resultSet.getString("FKTABLE_NAME");
      this.fkColumn = resultSet.getString("FKCOLUMN_NAME");
      // KEY_SEQ is the column's position within a multi-column key, counting from 1.
      this.keySeq = resultSet.getInt("KEY_SEQ");
      this.updateRule = resultSet.getInt("UPDATE_RULE");
      this.deleteRule = resultSet.getInt("DELETE_RULE");
      this.fkName = resultSet.getString("FK_NAME");
      this.pkName = resultSet.getString("PK_NAME");
      this.deferrability = resultSet.getInt("DEFERRABILITY");
   }

   public String getPkCatalog() {
      // A null catalog reads as an empty string, so callers can compare and concatenate it without
      // null checks.
      return Strings.nullToEmpty(this.pkCatalog);
   }

   public String getPkSchema() {
      return Strings.nullToEmpty(this.pkSchema);
   }

   public String getPkTable() {
      return this.pkTable;
   }

   public String getPkColumn() {
      return this.pkColumn;
   }

   public String getFkCatalog() {
      return Strings.nullToEmpty(this.fkCatalog);
   }

   public String getFkSchema() {
      return Strings.nullToEmpty(this.fkSchema);
   }

   public String getFkTable() {
      return this.fkTable;
   }

   public String getFkColumn() {
      return this.fkColumn;
   }

   public String getPkName() {
      return Strings.nullToEmpty(this.pkName);
   }

   public String getFkName() {
      return Strings.nullToEmpty(this.fkName);
   }

   public int getKeySeq() {
      return this.keySeq;
   }

   /**
    * Column names and the sequence are dropped, so the two rows of a two-column key produce
    * ForeignKey objects built from identical arguments.
    */
   public ForeignKey toForeignKey() {
      return new ForeignKey(owner, getPkCatalog(), getPkSchema(), getPkTable(), getFkCatalog(), getFkSchema(),
         getFkTable(), getPkName(), getFkName());
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (o != null && this.getClass() == o.getClass()) {
         ForeignKeyColumn that = (ForeignKeyColumn) o;
         // Compares every field, including the update and delete rules and deferrability; hashCode
         // appends the same fields, so the two stay consistent.
         return (new EqualsBuilder()).append(this.keySeq, that.keySeq).append(this.updateRule, that.updateRule)
            .append(this.deleteRule, that.deleteRule).append(this.deferrability, that.deferrability)
            .append(this.pkCatalog, that.pkCatalog).append(this.pkSchema, that.pkSchema)
            .append(this.pkTable, that.pkTable).append(this.pkColumn, that.pkColumn)
            .append(this.fkCatalog, that.fkCatalog).append(this.fkSchema, that.fkSchema)
            .append(this.fkTable, that.fkTable).append(this.fkColumn, that.fkColumn).append(this.fkName, that.fkName)
            .append(this.pkName, that.pkName).isEquals();
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      // Uses exactly the fields equals compares, so equal objects hash alike; 17 and 37 are the
      // builder's seed and multiplier.
      return (new HashCodeBuilder(17, 37)).append(this.pkCatalog).append(this.pkSchema).append(this.pkTable)
         .append(this.pkColumn).append(this.fkCatalog).append(this.fkSchema).append(this.fkTable)
         .append(this.fkColumn).append(this.keySeq).append(this.updateRule).append(this.deleteRule)
         .append(this.fkName).append(this.pkName).append(this.deferrability).toHashCode();
   }
}
