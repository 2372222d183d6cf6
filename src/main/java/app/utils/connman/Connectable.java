package app.utils.connman;

import java.util.UUID;

import t3.utils.security.model.Secret;

/**
 * A stored connection the connection manager can connect to.
 */
public interface Connectable {
    String getName();

    // Sign-in of the SQL connections
    String getUsername();

    void setUsername(String username);

    Secret getPassword();

    void setPassword(Secret password);

    /**
     * save false asks that the password not be kept; ConnectionEntry then marks itself temporary.
     */
    void setPassword(Secret password, boolean save);

    UUID getFolderUuid();

    UUID getConnectionUuid();
}
