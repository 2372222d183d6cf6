package t3.sqlnosql.connectiondialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import t3.sqlnosql.FormatVisitor;

/**
 * Per-format list of connection-dialog fields, in display order. The lists are unmodifiable and
 * shared between calls, so callers must copy before changing one.
 */
class FieldVisibilityVisitor implements FormatVisitor {
   private final List defaultFields;
   private final List roleFields;
   private final List trustFields;

   FieldVisibilityVisitor() {
      this.defaultFields = Collections.unmodifiableList(Arrays.asList(SqlConnectionDialog.hostField,
         SqlConnectionDialog.usernameField, SqlConnectionDialog.passwordField, SqlConnectionDialog.databaseField));
      // For Oracle, schema user, role and service name take the place of username and database.
      this.roleFields = Collections.unmodifiableList(Arrays.asList(SqlConnectionDialog.hostField,
         SqlConnectionDialog.schemaUserField, SqlConnectionDialog.roleField, SqlConnectionDialog.passwordField,
         SqlConnectionDialog.serviceNameField));
      // SQL Server gets the default fields plus the trust-certificate field.
      this.trustFields = Collections.unmodifiableList(Arrays.asList(SqlConnectionDialog.hostField,
         SqlConnectionDialog.usernameField, SqlConnectionDialog.passwordField, SqlConnectionDialog.databaseField,
         SqlConnectionDialog.trustCertificateField));
   }

   public List getDefaultRoles() {
      return this.defaultFields;
   }

   public List getRolesC() {
      return this.trustFields;
   }

   public List getRolesB() {
      return this.roleFields;
   }

   /**
    * D, E, F and the default all return one list, so Sybase, DB2, PostgreSQL and MySQL show
    * identical fields.
    */
   public List getRolesD() {
      return this.defaultFields;
   }

   public List getRolesE() {
      return this.defaultFields;
   }

   public List getRolesF() {
      return this.defaultFields;
   }

   @Override
   public Object visitSybase() {
      return this.getRolesF();
   }

   @Override
   public Object visitDb2() {
      return this.getRolesE();
   }

   @Override
   public Object visitPostgreSql() {
      return this.getRolesD();
   }

   @Override
   public Object visitOracle() {
      return this.getRolesB();
   }

   @Override
   public Object visitSqlServer() {
      return this.getRolesC();
   }

   @Override
   public Object visitMySql() {
      return this.getDefaultRoles();
   }
}
