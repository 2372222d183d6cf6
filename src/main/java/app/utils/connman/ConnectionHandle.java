package app.utils.connman;

import com.mongodb.ConnectionString;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import t3.utils.docsview.ViewSettings;
import t3.utils.model.CollectionNode;
import t3.utils.settings.Settings;

/**
 * An open MongoDB connection: the driver's client for one stored connection.
 */
public class ConnectionHandle implements ServerConnection, CollectionNode {
    private final ConnectionSource info;
    private final MongoClient client;

    public ConnectionHandle(ConnectionSource info, MongoClient client) {
        this.info = info;
        this.client = client;
    }

    /**
     * The id of the stored connection.
     */
    public UUID getId() {
        return info.getId();
    }

    /**
     * As a node of the connection tree, a connection is its own connection.
     */
    @Override
    public ConnectionHandle getConnection() {
        return this;
    }

    public ConnectionSource getInfo() {
        return info;
    }

    /**
     * The documents-view settings of this connection: the defaults.
     */
    public ViewSettings getSettings() {
        return Settings.getDefaults();
    }

    public MongoDatabase getDatabase(String name) {
        return client.getDatabase(name);
    }

    public List<String> listDatabaseNames() {
        return client.listDatabaseNames().into(new ArrayList<>());
    }

    /**
     * The collections of a database, sorted by name when asked.
     */
    public List<String> listCollectionNames(String database, boolean sorted) {
        // The driver's names go into a fresh list, so sorting it or changing it leaves the driver
        // untouched. Sorting uses String order, which is case-sensitive: "Z" comes before "a".
        List<String> names = client.getDatabase(database).listCollectionNames().into(new ArrayList<>());
        if (sorted) {
            Collections.sort(names);
        }
        return names;
    }

    /**
     * Whether both connections reach the same servers.
     */
    public boolean isSameServer(ConnectionHandle other) {
        // Hosts are compared as sets, so order and repeats do not matter: "a:1,b:1" and "b:1,a:1"
        // count as the same servers. A converted mongodb+srv connection compares by the servers it
        // lists.
        return new HashSet<>(new ConnectionString(info.getConnectionString()).getHosts())
                .equals(new HashSet<>(new ConnectionString(other.info.getConnectionString()).getHosts()));
    }

    @Override
    public void close() {
        // Closes the driver client, so the handle cannot be used after this.
        client.close();
    }

    @Override
    public String toString() {
        return info.getName();
    }
}
