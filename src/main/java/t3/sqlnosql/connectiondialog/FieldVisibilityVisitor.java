/*
 * Chooses which connection-dialog fields are shown for each format. Three fixed lists are built
 * once: the default fields of host, user, password and database; the Oracle fields, which replace
 * user and database with schema user, role and service name; and the SQL Server fields, which add
 * a trust-certificate option to the default ones. Each visit returns one of these unmodifiable
 * lists, so formats sharing a list get the same instance.
 */
package t3.sqlnosql.connectiondialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import t3.sqlnosql.FormatVisitor;

class FieldVisibilityVisitor implements FormatVisitor {
   private final List defaultFields;
   private final List roleFields;
   private final List trustFields;

   FieldVisibilityVisitor() {
      // Wrapped unmodifiable, so no caller can change a list that every other caller also
      // receives.
      this.defaultFields = Collections.unmodifiableList(Arrays.asList(SqlConnectionDialog.hostField,
         SqlConnectionDialog.usernameField, SqlConnectionDialog.passwordField, SqlConnectionDialog.databaseField));
      this.roleFields = Collections.unmodifiableList(Arrays.asList(SqlConnectionDialog.hostField,
         SqlConnectionDialog.schemaUserField, SqlConnectionDialog.roleField, SqlConnectionDialog.passwordField,
         SqlConnectionDialog.serviceNameField));
      this.trustFields = Collections.unmodifiableList(Arrays.asList(SqlConnectionDialog.hostField,
         SqlConnectionDialog.usernameField, SqlConnectionDialog.passwordField, SqlConnectionDialog.databaseField,
         SqlConnectionDialog.trustCertificateField));
   }

   public List getDefaultFields() {
      return this.defaultFields;
   }

   public List getSqlServerFields() {
      // SQL Server differs from the default only by the trust-certificate field at the end.
      return this.trustFields;
   }

   public List getOracleFields() {
      return this.roleFields;
   }

   /**
    * The PostgreSQL, DB2 and Sybase lists are the default one, so Sybase, DB2, PostgreSQL and MySQL
    * show identical fields.
    */
   public List getPostgreSqlFields() {
      return this.defaultFields;
   }

   public List getDb2Fields() {
      return this.defaultFields;
   }

   public List getSybaseFields() {
      return this.defaultFields;
   }

   @Override
   public Object visitSybase() {
      return this.getSybaseFields();
   }

   @Override
   public Object visitDb2() {
      return this.getDb2Fields();
   }

   @Override
   public Object visitPostgreSql() {
      return this.getPostgreSqlFields();
   }

   @Override
   public Object visitOracle() {
      // Oracle has no database field; the service name field takes its place, with role after the
      // schema user.
      return this.getOracleFields();
   }

   @Override
   public Object visitSqlServer() {
      return this.getSqlServerFields();
   }

   @Override
   public Object visitMySql() {
      return this.getDefaultFields();
   }
}
