package app.utils.connman;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import t3.model.ModelObject;
import t3.model.ModelType;
import t3.resources.Resource;
import t3.sharing.ResourceContent;
import t3.utils.connman.servers.ConnectionInfo;
import t3.utils.security.model.Secret;
import t3.utils.ssh.SshTunnelSettings;

/**
 * A stored connection of a connection manager, kept in the settings; subclasses hold what their
 * kind of server needs.
 */
public abstract class ConnectionEntry implements Connectable, t3.resources.tree.nodes.ConnectionEntry, ModelObject, Resource,
        ResourceContent {
    /**
     * Every new entry gets a fresh random id; readField and copySettings with copyId can replace
     * it.
     */
    private UUID id = UUID.randomUUID();
    private String name = "";
    private UUID folderUuid;
    private Instant lastAccessed;
    private List<ConnectionInfo> hosts = new ArrayList<>();
    private boolean state;

    public UUID getId() {
        return id;
    }

    /**
     * The entry's state flag; a shared connection is sent with it off.
     */
    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public UUID getFolderUuid() {
        return folderUuid;
    }

    public void setFolderUuid(UUID folderUuid) {
        this.folderUuid = folderUuid;
    }

    @Override
    public Instant getLastAccessed() {
        return lastAccessed;
    }

    public void setLastAccessed(Instant lastAccessed) {
        this.lastAccessed = lastAccessed;
    }

    /**
     * Makes the server the only one.
     */
    public void setHost(ConnectionInfo host) {
        // Wrapped in an ArrayList so later changes to the list work; List.of rejects a null host.
        hosts = new ArrayList<>(List.of(host));
    }

    /**
     * The live list, raw-typed; changes through it change the entry.
     */
    public List getHosts() {
        return hosts;
    }

    public LabelInfo getLabel() {
        return new LabelInfo(getName());
    }

    @Override
    public boolean isFolder() {
        return false;
    }

    /**
     * The first server, or empty without one.
     */
    @Override
    public String getServerName() {
        // Empty when there is no server.
        return hosts.isEmpty() ? "" : hosts.get(0).getDisplayName();
    }

    @Override
    public String getShortcut() {
        return "";
    }

    /**
     * Copies the settings of the template into this entry; with copyId the id too, so this
     * becomes the same connection.
     */
    public ConnectionEntry copySettings(ConnectionEntry template, boolean copyId) {
        if (copyId) {
            // Without copyId the entry keeps its own id, so it stays a separate connection.
            id = template.id;
        }
        name = template.name;
        folderUuid = template.folderUuid;
        lastAccessed = template.lastAccessed;
        // A new list is built, but the ConnectionInfo elements are shared with the template.
        hosts = new ArrayList<>(template.hosts);
        username = template.username;
        // The same Secret object is shared with the template.
        password = template.password;
        // Built from the template's tunnel, so later tunnel edits do not reach the template.
        sshTunnel = new SshTunnelSettings(template.getSshTunnel());
        return this;
    }

    public abstract ModelType getModelType();

    /**
     * Opens a connection with these settings.
     */
    public abstract ServerConnection createConnection() throws ConnectionException;

    // Sign-in, SSH tunnel and the sensitive data kept out of the settings; used by the SQL
    // connections.

    /** A working copy that is not stored (its prompted password is not kept). */
    protected transient boolean temporary;
    private String username = "";
    /**
     * Transient, and the converter does not write it; the value lives in the SensitiveDataStore.
     */
    private transient Secret password = Secret.EMPTY;
    private SshTunnelSettings sshTunnel = new SshTunnelSettings();

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public Secret getPassword() {
        // Null reads as Secret.EMPTY, so callers never get null.
        return password == null ? Secret.EMPTY : password;
    }

    public Secret getPasswordHolder() {
        return getPassword();
    }

    @Override
    public void setPassword(Secret password) {
        setPassword(password, true);
    }

    /**
     * A password not to be saved makes this a temporary working copy.
     */
    @Override
    public void setPassword(Secret password, boolean save) {
        this.password = password;
        // A later save of true does not clear the flag; once temporary, the entry stays temporary.
        if (!save) {
            temporary = true;
        }
    }

    @Override
    public UUID getConnectionUuid() {
        return getId();
    }

    public SshTunnelSettings getSshTunnel() {
        // With no tunnel set, a new default is returned but not stored.
        return sshTunnel == null ? new SshTunnelSettings() : sshTunnel;
    }

    public void setSshTunnel(SshTunnelSettings sshTunnel) {
        this.sshTunnel = sshTunnel;
    }

    public boolean isSshEnabled() {
        return getSshTunnel().isEnabled();
    }

    /**
     * The SSH server when tunnelled, else the first server.
     */
    public String getDescription() {
        return isSshEnabled() ? getSshTunnel().getDescription() : getServerName();
    }

    /**
     * The folder the connection is in.
     */
    @Override
    public UUID getGroupId() {
        return getFolderUuid();
    }

    @Override
    public Object getContent() {
        return this;
    }

    public String getTitle() {
        return getName();
    }

    public String getSubtype() {
        return getModelType().name();
    }

    public boolean hasSensitiveData() {
        // True when any one of the three secrets is non-empty.
        return !getPassword().isEmpty() || !getSshTunnel().getPassword().isEmpty() || !getSshTunnel().getPassphrase().isEmpty();
    }

    public void clearSensitiveData() {
        password = Secret.EMPTY;
        getSshTunnel().setPassword("");
        getSshTunnel().setPassphrase("");
    }

    /**
     * Writes the passwords to the SensitiveDataStore under the id.
     */
    protected void saveSensitiveData() {
        // These three keys under the entry's id must match the ones loadSensitiveData reads.
        SensitiveDataStore.INSTANCE.set(getId(), "password", getPassword().getPlainText());
        SensitiveDataStore.INSTANCE.set(getId(), "sshPassword", getSshTunnel().getPassword());
        SensitiveDataStore.INSTANCE.set(getId(), "sshPassphrase", getSshTunnel().getPassphrase());
    }

    /**
     * Reads the passwords back from the SensitiveDataStore.
     */
    protected void loadSensitiveData() {
        // Storing the tunnel first makes sure the two setters below change the kept object, not a
        // default that is thrown away.
        sshTunnel = getSshTunnel();
        password = new Secret(SensitiveDataStore.INSTANCE.get(getId(), "password"));
        sshTunnel.setPassword(SensitiveDataStore.INSTANCE.get(getId(), "sshPassword"));
        sshTunnel.setPassphrase(SensitiveDataStore.INSTANCE.get(getId(), "sshPassphrase"));
    }

    /**
     * Takes over the sensitive data of the other connection.
     */
    protected void applyFrom(ConnectionEntry conn) {
        password = conn.getPassword();
        getSshTunnel().setPassword(conn.getSshTunnel().getPassword());
        getSshTunnel().setPassphrase(conn.getSshTunnel().getPassphrase());
    }

    /**
     * Whether the other connection has the same settings (the id aside).
     */
    public boolean settingsEqual(Object info) {
        // False for null and for anything that is not a ConnectionEntry.
        if (!(info instanceof ConnectionEntry that)) {
            return false;
        }
        // The id, last access and state flag are not compared.
        return Objects.equals(name, that.name) && Objects.equals(folderUuid, that.folderUuid)
                && Objects.equals(hosts, that.hosts) && Objects.equals(username, that.username)
                && getPassword().equals(that.getPassword()) && getSshTunnel().equals(that.getSshTunnel());
    }
}
