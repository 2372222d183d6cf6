/*
 * Builds Oracle connections for three format constants, logging in with the stored database value
 * as user name and reaching the service by name through the tunnel. A role other than NONE is sent
 * as the internal_logon property, and the live connection is a SchemaConnection that switches
 * schema with ALTER SESSION SET CURRENT_SCHEMA.
 */
package t3.sqlnosql.connection;

import java.util.Properties;

import t3.sqlnosql.SqlFormat;
import t3.sqlnosql.connectiondialog.SqlRole;
import t3.sqlnosql.statement.SqlStatementBuilder;
import t3.sqlnosql.statement.StatementBuilder;

/**
 * Connects to Oracle Database (jdbc:oracle:thin:@//host:port/service) as the schema user, with
 * the role given as internal_logon.
 */
public class OracleConnectionBuilder extends JdbcConnectionBuilder {
   private OracleConnectionBuilder(SqlFormat format) {
      super(format);
   }

   public static OracleConnectionBuilder createOracle() {
      return new OracleConnectionBuilder(SqlFormat.ORACLE);
   }

   public static OracleConnectionBuilder createOracle12c() {
      return new OracleConnectionBuilder(SqlFormat.ORACLE_12C);
   }

   public static OracleConnectionBuilder createOracle122cPlus() {
      return new OracleConnectionBuilder(SqlFormat.ORACLE_12_2C_PLUS);
   }

   @Override
   public StatementBuilder createStatementBuilder() {
      return new SqlStatementBuilder(this.format);
   }

   @Override
   protected JdbcConnection openConnection() throws Exception {
      // The Schema/User field shares the database value.
      Properties props = this.createProperties(this.getInfo().getDatabase());
      // putIfAbsent leaves any internal_logon already in the properties untouched; with role NONE
      // the property is left out entirely.
      if (this.getInfo().getRole() != SqlRole.NONE) {
         props.putIfAbsent("internal_logon", this.getInfo().getRole().toRoleString());
      }
      // The service name, not the database field, ends the URL, since that field holds the schema
      // user here.
      return this.connectThroughTunnel(
         tunnel -> "jdbc:oracle:thin:@//" + tunnel.getHost() + ":" + tunnel.getPort() + "/" + this.getInfo().getServiceName(),
         props,
         (conn, tunnel) -> new SchemaConnection(this.getInfo(), conn, this::createStatementBuilder, new InstantConverter(), "ALTER SESSION SET CURRENT_SCHEMA = "));
   }
}
