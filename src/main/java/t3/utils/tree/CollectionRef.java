package t3.utils.tree;

import java.util.Objects;

import org.eclipse.jface.viewers.StyledString;

import app.utils.connman.ConnectionHandle;

import t3.utils.model.CollectionItem;

/**
 * A collection of a database of an open connection, as the connection tree shows it.
 */
public class CollectionRef implements CollectionItem {
    private final DbRef db;
    private final String name;

    public CollectionRef(DbRef db, String name) {
        this.db = db;
        this.name = name;
    }

    public DbRef getDb() {
        return db;
    }

    public ConnectionHandle getConnection() {
        return db.getConnection();
    }

    public String getName() {
        return name;
    }

    public String getDatabaseName() {
        return db.getName();
    }

    /**
     * "database.collection", a new label each time, so callers may append to it.
     */
    public StyledString styledLabel() {
        return new StyledString(db.getName() + "." + name);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CollectionRef that && db.equals(that.db) && name.equals(that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(db, name);
    }

    @Override
    public String toString() {
        return name;
    }
}
