package app.utils.connman;

import java.util.UUID;

/**
 * A stored connection the connection manager can connect to.
 */
public interface Connectable {
    String getName();

    // Sign-in of the SQL connections
    String getUsername();

    void setUsername(String username);

    t3.utils.security.model.Secret getPassword();

    void setPassword(t3.utils.security.model.Secret password);

    void setPassword(t3.utils.security.model.Secret password, boolean save);

    UUID getFolderUuid();

    UUID getConnectionUuid();
}
