package t3.model;

import java.time.Instant;
import java.util.UUID;

import t3.resources.tree.nodes.ConnectionEntry;

/**
 * A folder of the connection manager's tree; connections name it by its id.
 */
public class FolderInfo implements ConnectionEntry {
    private UUID id;
    private String name;

    public FolderInfo(String name) {
        // Each folder made here gets a new random id, and connections refer to the folder by it,
        // so it must stay the same.
        this.id = UUID.randomUUID();
        this.name = name;
    }

    public UUID getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isFolder() {
        return true;
    }

    @Override
    public String getServerName() {
        // A folder has no server, security or shortcut value, so those columns show empty, and its
        // last-access column is null.
        return "";
    }

    @Override
    public String getSecurityName() {
        return "";
    }

    @Override
    public Instant getLastAccessed() {
        return null;
    }

    @Override
    public String getShortcut() {
        return "";
    }

    /**
     * A blocked folder (one shared read-only) takes no new connections; none is blocked yet.
     */
    public boolean isFolderBlocked() {
        return false;
    }

    @Override
    public String toString() {
        return name;
    }
}
