/*
 * Stored settings for one SQL server connection: format, database, user, role, custom options,
 * service name and a trust-certificate flag, on top of the shared entry fields such as hosts,
 * password and SSH. It connects by handing itself to its format's connection builder, and its
 * title is chosen by format through a visitor. Oracle entries also keep the database in the
 * sensitive data store under the entry id: saveSensitiveData writes it, getDatabase falls back to
 * it and clearSensitiveData empties the field. Copying replaces every format-specific field and
 * gives the copy its own options map.
 */
package t3.sqlnosql.connectiondialog;

import com.google.common.base.Strings;
import com.thoughtworks.xstream.XStream;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Consumer;
import java.time.Instant;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

import t3.model.ModelObject;
import t3.model.ModelType;
import t3.sqlnosql.FormatVisitor;
import t3.sqlnosql.SqlFormat;
import t3.sqlnosql.connection.JdbcConnection;
import t3.sqlnosql.connection.JdbcConnectionBuilder;
import app.utils.connman.ConnectionEntry;
import app.utils.connman.ConnectionException;
import app.utils.connman.ConnectionProgressListener;
import app.utils.connman.ProgressReporter;
import app.utils.connman.SensitiveDataStore;
import app.utils.connman.ServerConnection;
import t3.utils.connman.servers.ConnectionInfo;
import t3.utils.gui.dialogs.CredentialPromptType;
import t3.utils.security.model.Secret;

public final class SqlConnectionInfo extends ConnectionEntry {
   protected SqlFormat format;
   protected String database;
   protected String user;
   protected String role;
   protected Boolean savePassword;
   /**
    * Handed out by getOptions itself, so edits by callers change this entry; copies get a new map.
    */
   Map options;
   /**
    * Builds the title from this entry's fields, so each entry has its own instance.
    */
   protected final FormatVisitor statementVisitor;
   protected String serviceName = "";
   protected Boolean trustServerCertificate = false;
   /**
    * Not set by copyFrom, so copies start with an empty map.
    */
   private Map advancedOptions = new HashMap();

   /**
    * Defaults describe a MySQL entry with empty text fields and password saving on.
    */
   public SqlConnectionInfo() {
      this.format = SqlFormat.MYSQL;
      this.database = "";
      this.user = "";
      this.role = "";
      this.savePassword = true;
      this.options = new HashMap();
      this.statementVisitor = new ConnectionTitles(this);
   }

   public SqlConnectionInfo(SqlConnectionInfo source) {
      this.format = SqlFormat.MYSQL;
      this.database = "";
      this.user = "";
      this.role = "";
      this.savePassword = true;
      this.options = new HashMap();
      this.statementVisitor = new ConnectionTitles(this);
      // Copies the id too, so the result stands for the same stored entry.
      this.copyFrom(source, true);
   }

   public static void registerConverters(XStream xstream) {
      xstream.registerConverter(new SqlConnectionConverter());
      xstream.aliasType("SCI", SqlConnectionInfo.class);
   }

   public SqlConnectionInfo copyFrom(ConnectionEntry template, boolean copyId) {
      // Only another SqlConnectionInfo can be copied; any other entry type throws.
      if (!(template instanceof SqlConnectionInfo)) {
         throw new IllegalArgumentException("Can only copy from a SqlConnectionInfo");
      } else {
         super.copySettings(template, copyId);
         SqlConnectionInfo connection = (SqlConnectionInfo) template;
         this.format = connection.format;
         this.setDatabase(connection.getDatabase());
         this.user = connection.user;
         this.role = connection.role;
         // A new map, so later option edits on either entry stay separate.
         this.options = new HashMap(connection.options);
         // A null flag in the source counts as true.
         this.savePassword = connection.savePassword == null || connection.savePassword;
         this.serviceName = connection.serviceName;
         this.trustServerCertificate = connection.trustServerCertificate;
         return this;
      }
   }

   public SqlConnectionInfo copy() {
      SqlConnectionInfo copy = new SqlConnectionInfo();
      // Passes false, so the id is not taken from this entry.
      copy.copyFrom(this, false);
      copy.setId(copy.getId());
      return copy;
   }

   public JdbcConnectionBuilder connectionBuilder(ConnectionProgressListener listener) {
      // The builder reads host, credentials and options from this entry; a null listener becomes a
      // no-op one.
      return this.format.createConnectionBuilder().setInfo(this).setListener(listener);
   }

   public void setFirstNode(ConnectionInfo connInfo) {
      super.setHost(connInfo);
   }

   public ConnectionInfo getFirstNode() {
      List list = this.getHosts();
      // Null when no host is set.
      return list.isEmpty() ? null : (ConnectionInfo) list.get(0);
   }

   /**
    * Non-temporary Oracle entries fall back to the stored value when the field is null or empty,
    * so an edited field is never hidden by the stored value.
    */
   public String getDatabase() {
      String curDb;
      // Oracle keeps the database in the sensitive data store
      if (this.format.isOracle() && !this.temporary) {
         // Only non-temporary Oracle entries reach the store; temporary ones use the field alone.
         curDb = SensitiveDataStore.INSTANCE.getDatabase(this.getId());
         return Strings.isNullOrEmpty(this.database) && curDb != null ? curDb : this.database;
      } else {
         return this.database;
      }
   }

   public void setDatabase(String database) {
      this.database = database;
   }

   public String getUser() {
      return this.user;
   }

   public void setUser(String user) {
      this.user = user;
   }

   public SqlFormat getFormat() {
      return this.format;
   }

   public void setFormat(SqlFormat format) {
      this.format = format;
   }

   public SqlRole getRole() {
      // An unknown, empty or null stored role reads as NONE.
      return SqlRole.fromRoleString(this.role);
   }

   public void setRole(SqlRole role) {
      // NONE is stored as an empty string.
      this.role = role.toRoleString();
   }

   public Map getOptions() {
      return this.options;
   }

   public void setOptions(Map options) {
      // Null is ignored, so the entry always keeps a map.
      if (options != null) {
         this.options = options;
      }

   }

   public boolean isSavePassword() {
      // Unboxed here; the constructors and copyFrom always set it non-null.
      return this.savePassword;
   }

   public void setSavePassword(boolean savePassword) {
      this.savePassword = savePassword;
   }

   @Override
   public boolean hasSensitiveData() {
      // An Oracle entry with a database counts as sensitive, including one whose database is found
      // only in the store.
      return super.hasSensitiveData() || this.format.isOracle() && !Strings.isNullOrEmpty(this.getDatabase());
   }

   @Override
   public void clearSensitiveData() {
      super.clearSensitiveData();
      if (this.format.isOracle()) {
         // For Oracle the database counts as sensitive data, so it is emptied along with the base
         // data.
         this.setDatabase("");
      }

   }

   /**
    * For Oracle, the database field is written under the entry id, where getDatabase reads it back.
    */
   @Override
   protected void saveSensitiveData() {
      super.saveSensitiveData();
      if (this.format.isOracle()) {
         SensitiveDataStore.INSTANCE.setDatabase(this.getId(), this.database);
      }

   }

   @Override
   protected void applyFrom(ConnectionEntry conn) {
      super.applyFrom(conn);
      if (conn instanceof SqlConnectionInfo) {
         SqlConnectionInfo that = (SqlConnectionInfo) conn;
         if (this.format.isOracle()) {
            // Only Oracle takes the database across, matching the formats whose database is
            // sensitive.
            this.setDatabase(that.database);
         }
      }

   }

   @Override
   public String getTitle() {
      // The visitor returns Object; ConnectionTitles always returns a String, which makes the cast
      // hold.
      return (String) this.format.visit(this.statementVisitor);
   }

   public JdbcConnection connect() throws ConnectionException {
      // No listener is passed, so progress goes to a no-op listener and failure is reported only
      // by the exception.
      return this.connectionBuilder(null).connectWithTunnel();
   }

   @Override
   public String toString() {
      return "[" + this.getName() + "]";
   }

   @Override
   public boolean settingsEqual(Object info) {
      if (this == info) {
         return true;
      } else if (!(info instanceof SqlConnectionInfo)) {
         return false;
      } else {
         SqlConnectionInfo that = (SqlConnectionInfo) info;
         if (!super.settingsEqual(info)) {
            return false;
         } else {
            // Compares the raw fields, so the database kept in the store is not consulted; options
            // compare by map contents.
            return this.format == that.format && Objects.equals(this.database, that.database)
               && Objects.equals(this.user, that.user) && Objects.equals(this.role, that.role)
               && Objects.equals(this.savePassword, that.savePassword)
               && Objects.equals(this.options, that.options);
         }
      }
   }

   @Override
   public ModelType getModelType() {
      return ModelType.SQL_CONNECTION;
   }

   @Override
   public String getSubtype() {
      // The enum constant name, such as SYBASE for a Sybase entry.
      return this.getFormat().name();
   }

   @Override
   public ServerConnection createConnection() throws ConnectionException {
      // Opens a live connection; failures come back as ConnectionException.
      return this.connect();
   }

   @Override
   public ConnectionEntry copySettings(ConnectionEntry template, boolean copyId) {
      return this.copyFrom(template, copyId);
   }

   public ModelObject duplicate() {
      return this.copy();
   }

   public SqlFormat getSqlFormat() {
      return this.getFormat();
   }

   public void setSqlFormat(SqlFormat format) {
      this.setFormat(format);
   }

   /**
    * The custom driver options, the same map as getOptions.
    */
   public Map<String, String> getCustomProperties() {
      return this.options;
   }

   public ConnectionInfo getHost() {
      return this.getFirstNode();
   }

   public String getServiceName() {
      return this.serviceName;
   }

   public void setServiceName(String serviceName) {
      this.serviceName = serviceName;
   }

   public Boolean isTrustServerCertificate() {
      return this.trustServerCertificate;
   }

   public void setTrustServerCertificate(Boolean trustServerCertificate) {
      this.trustServerCertificate = trustServerCertificate;
   }

   public Map getAdvancedOptions() {
      return this.advancedOptions;
   }

   public void setAdvancedOptions(Map advancedOptions) {
      this.advancedOptions = advancedOptions;
   }

   /**
    * Alias of the entry id, as are setUuid and the last-connected setter for the last-accessed
    * time.
    */
   public UUID getUuid() {
      return this.getId();
   }

   public void setUuid(UUID uuid) {
      this.setId(uuid);
   }

   public void setLastConnected(Instant lastConnected) {
      this.setLastAccessed(lastConnected);
   }

   /**
    * "Password", with " + SSH" when tunnelled; "None" without a user.
    */
   @Override
   public String getSecurityName() {
      String security = Strings.isNullOrEmpty(this.getUsername()) ? "None" : "Password";
      return this.isSshEnabled() ? security + " + SSH" : security;
   }

   /**
    * A new connection without a server gets localhost and its format's default port.
    */
   public void applyDefaults() {
      if (this.getHosts().isEmpty()) {
         // For example a new Sybase entry with no hosts gets localhost with the Sybase default
         // port.
         this.setHost(new ConnectionInfo("localhost", this.format.getDefaultPort()));
      }
   }

   /**
    * Nothing is held back: every field is written when saved.
    */
   public void applyPendingEdits() {
   }

   /**
    * The connecting work, to run in the background, reporting to the reporter.
    */
   public ConnectTask createTask(ProgressReporter progressReporter) {
      return new ConnectTask(this, progressReporter);
   }

   /**
    * Asks for details missing before connecting; true when the user cancelled. Every detail is
    * in the stored connection, so nothing is asked.
    */
   public static boolean promptForDetails(SqlConnectionInfo connection, Shell shell) {
      return false;
   }

   /**
    * Asks for the username and password with the message; the answers go to the consumers. True
    * when the user cancelled.
    */
   public static boolean promptForAuthentication(Shell shell, String title, String message, SqlConnectionInfo connection,
      Consumer<Secret> passwordConsumer, Consumer<String> usernameConsumer, CredentialPromptType type) {
      // The dialog starts filled with the entry's current username and password.
      CredentialsDialog dialog = new CredentialsDialog(shell, title, message, connection.getUsername(), connection.getPassword().getPlainText(), type);
      // Any close other than OK counts as cancel, and neither consumer is called.
      if (dialog.open() != Window.OK) {
         return true;
      }
      usernameConsumer.accept(dialog.getUsername());
      // The password is wrapped in a Secret before it is handed on.
      passwordConsumer.accept(new Secret(dialog.getPassword()));
      return false;
   }
}
