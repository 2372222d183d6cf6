package t3.resources.tree.nodes;

import java.time.Instant;

/**
 * A row of the connection manager's tree: a folder or a stored connection, with the values its
 * columns show and sort by.
 */
public interface ConnectionEntry {
    /**
     * True for a folder, where FolderInfo returns empty strings for the server, security and
     * shortcut columns.
     */
    boolean isFolder();

    String getName();

    String getServerName();

    String getSecurityName();

    /** When the connection was last opened; null when never. */
    Instant getLastAccessed();

    /** The quick-connect key shown for the connection; empty when it has none. */
    String getShortcut();
}
