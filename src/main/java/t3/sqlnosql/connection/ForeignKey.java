/*
 * Identifies one foreign key by catalog, schema and table on both sides plus its key names, so the
 * per-column rows a driver returns can be grouped: rows of the same key compare equal and hash
 * alike.
 */
package t3.sqlnosql.connection;

import java.util.Objects;

/**
 * A foreign key between two tables, without its columns; the columns of one key give equal
 * ForeignKey objects.
 */
final class ForeignKey {
   /**
    * Not part of equals or hashCode, so keys read through different connections can still compare
    * equal.
    */
   final JdbcConnection owner;
   final String pkCatalog;
   final String pkSchema;
   final String pkTable;
   final String fkCatalog;
   final String fkSchema;
   final String fkTable;
   final String pkName;
   final String fkName;

   ForeignKey(JdbcConnection owner, String pkCatalog, String pkSchema, String pkTable, String fkCatalog, String fkSchema,
      String fkTable, String pkName, String fkName) {
      this.owner = owner;
      this.pkCatalog = pkCatalog;
      this.pkSchema = pkSchema;
      this.pkTable = pkTable;
      this.fkCatalog = fkCatalog;
      this.fkSchema = fkSchema;
      this.fkTable = fkTable;
      this.pkName = pkName;
      this.fkName = fkName;
   }

   @Override
   public boolean equals(Object o) {
      if (!(o instanceof ForeignKey)) {
         return false;
      }
      ForeignKey that = (ForeignKey) o;
      // Objects.equals lets null parts, as from a driver without catalogs or schemas, match each
      // other; two rows with null pkCatalog and equal other fields are equal.
      return Objects.equals(pkCatalog, that.pkCatalog) && Objects.equals(pkSchema, that.pkSchema)
         && Objects.equals(pkTable, that.pkTable) && Objects.equals(fkCatalog, that.fkCatalog)
         && Objects.equals(fkSchema, that.fkSchema) && Objects.equals(fkTable, that.fkTable)
         && Objects.equals(pkName, that.pkName) && Objects.equals(fkName, that.fkName);
   }

   @Override
   public int hashCode() {
      // Hashes exactly the eight fields equals compares, so equal keys always get equal hashes.
      return Objects.hash(pkCatalog, pkSchema, pkTable, fkCatalog, fkSchema, fkTable, pkName, fkName);
   }
}
