package t3.utils.tree;

import java.util.Objects;

import org.eclipse.jface.viewers.StyledString;

import app.utils.connman.ConnectionHandle;

import t3.utils.model.CollectionNode;

/**
 * A database of an open connection, as the connection tree shows it.
 */
public class DbRef implements CollectionNode {
    private final ConnectionHandle connection;
    private final String name;

    public DbRef(ConnectionHandle connection, String name) {
        this.connection = connection;
        this.name = name;
    }

    public ConnectionHandle getConnection() {
        return connection;
    }

    public String getName() {
        return name;
    }

    /**
     * A new label each time, so callers may append to it.
     */
    public StyledString styledLabel() {
        return new StyledString(name);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DbRef that && connection.getId().equals(that.connection.getId()) && name.equals(that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(connection.getId(), name);
    }

    @Override
    public String toString() {
        return name;
    }
}
