/*
 * Holds one connection's SSH tunnel settings as mutable fields that start disabled, with port 22
 * and empty strings. The copy constructor duplicates every field, secrets included. The key file,
 * password and passphrase getters turn null into an empty string, and equals compares through
 * them.
 */
package t3.utils.ssh;

import java.util.Objects;

/**
 * The SSH tunnel of a stored connection: whether it is used, the SSH server and how to sign in
 * (password, or a private key file with its passphrase). The password and passphrase are kept in
 * the local sensitive data store, not with the settings.
 */
public class SshTunnelSettings {
    private boolean enabled;
    private String host = "";
    private int port = 22;
    private String username = "";
    private String privateKeyFile = "";
    /**
     * Transient, so serialization that honours the modifier leaves the password and passphrase
     * out.
     */
    private transient String password = "";
    private transient String passphrase = "";

    public SshTunnelSettings() {
    }

    /**
     * A shallow copy that includes both secrets, so a copy compares equal to its source.
     */
    public SshTunnelSettings(SshTunnelSettings source) {
        this.enabled = source.enabled;
        this.host = source.host;
        this.port = source.port;
        this.username = source.username;
        this.privateKeyFile = source.privateKeyFile;
        this.password = source.password;
        this.passphrase = source.passphrase;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPrivateKeyFile() {
        // Null reads as an empty string here, unlike host and username, which are returned as
        // stored.
        return privateKeyFile == null ? "" : privateKeyFile;
    }

    public void setPrivateKeyFile(String privateKeyFile) {
        this.privateKeyFile = privateKeyFile;
    }

    public String getPassword() {
        return password == null ? "" : password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassphrase() {
        return passphrase == null ? "" : passphrase;
    }

    public void setPassphrase(String passphrase) {
        this.passphrase = passphrase;
    }

    /**
     * "user@host:port".
     */
    public String getDescription() {
        // For example, user "ops", host "bastion" and port 2222 give "ops@bastion:2222". A null
        // host or username appears as "null".
        return username + "@" + host + ":" + port;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SshTunnelSettings)) {
            return false;
        }
        SshTunnelSettings that = (SshTunnelSettings) o;
        // A null and an empty key file, password or passphrase count as equal. A null and an empty
        // host or username do not.
        return enabled == that.enabled && port == that.port && Objects.equals(host, that.host)
                && Objects.equals(username, that.username) && Objects.equals(getPrivateKeyFile(), that.getPrivateKeyFile())
                && Objects.equals(getPassword(), that.getPassword()) && Objects.equals(getPassphrase(), that.getPassphrase());
    }

    @Override
    public int hashCode() {
        // Hashes only fields that equals compares directly, so equal settings always share a hash
        // even when their secrets differ in null versus empty.
        return Objects.hash(enabled, host, port, username);
    }
}
