package t3.utils.connman.model;

import java.util.UUID;

/**
 * A stored MongoDB connection as the main window lists it (app.utils.connman.ConnectionSource is
 * the one implementation).
 */
public interface ConnectionInfo {
    UUID getId();

    /**
     * The name the main window lists for the connection.
     */
    String getName();
}
