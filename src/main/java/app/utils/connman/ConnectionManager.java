package app.utils.connman;

import com.google.common.util.concurrent.ListenableFuture;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.eclipse.jface.window.Window;

import t3.utils.NameGenerator;
import t3.utils.settings.Settings;

/**
 * The stored MongoDB connections and the open ones; the stored ones are kept in the settings
 * under "mongodb".
 */
public class ConnectionManager extends AbstractConnectionManager {
    public static final String SETTINGS_KEY = "mongodb";

    private static ConnectionManager instance;

    /**
     * A LinkedHashMap keeps opening order. Putting a new handle under an id that is already open
     * keeps that id's first place.
     */
    private final Map<UUID, ConnectionHandle> openConnections = new LinkedHashMap<>();
    private final List<ConnectionRefreshListener> refreshListeners = new ArrayList<>();

    private ConnectionManager() {
        loadFrom(Settings.getInstance().load(), SETTINGS_KEY);
    }

    public static synchronized ConnectionManager getInstance() {
        // Built lazily under the class lock. The constructor reads the stored connections from the
        // settings.
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    /**
     * Writes the stored connections to the settings file.
     */
    public void save() {
        // The copy starts from the whole settings map, so the keys of other managers are written
        // back unchanged. Only the "mongodb" entry is replaced.
        Map connections = new HashMap(Settings.getInstance().load());
        storeIn(connections, SETTINGS_KEY);
        Settings.getInstance().save(connections);
    }

    public void addRefreshListener(ConnectionRefreshListener listener) {
        refreshListeners.add(listener);
    }

    public void removeRefreshListener(ConnectionRefreshListener listener) {
        refreshListeners.remove(listener);
    }

    /**
     * Opens a connection of the stored one and notes when it was opened. A connection that was
     * open already is replaced: the old one is closed and the listeners switch to the new one.
     */
    public ConnectionHandle open(ConnectionSource source) throws ConnectionException {
        ConnectionHandle handle = source.createConnection();
        // Connecting can wait up to the server-selection timeout. If a cancel interrupted this
        // thread meanwhile, the new client is closed and never registered.
        if (Thread.currentThread().isInterrupted()) {
            handle.close();
            throw new ConnectionException("Connecting to " + source.getName() + " was cancelled", null);
        }
        ConnectionHandle old;
        synchronized (openConnections) {
            // put returns the handle that was open under this id before, or null.
            old = openConnections.put(source.getId(), handle);
        }
        source.setLastAccessed(Instant.now());
        if (old != null) {
            old.close();
            for (ConnectionRefreshListener listener : refreshListeners) {
                listener.connectionRefreshed(old, handle);
            }
        }
        return handle;
    }

    public void close(ConnectionHandle handle) {
        synchronized (openConnections) {
            // Removes the entry only while it still maps to this handle. Closing a replaced handle
            // therefore does not drop its replacement.
            openConnections.remove(handle.getId(), handle);
        }
        handle.close();
    }

    /**
     * The open connections, in the order they were opened.
     */
    public List<ConnectionHandle> getOpenConnections() {
        synchronized (openConnections) {
            // A copy, so callers can iterate without holding the lock.
            return new ArrayList<>(openConnections.values());
        }
    }

    @Override
    public boolean isOpen(UUID id) {
        synchronized (openConnections) {
            return openConnections.containsKey(id);
        }
    }

    @Override
    public ListenableFuture<ConnectionHandle> connect(ConnectionEntry entry, ProgressReporter reporter) {
        reporter.setMessage("Connecting to " + entry.getName());
        return submit(() -> open((ConnectionSource) entry));
    }

    @Override
    ConnectionEntry addNewItem(UUID folderUuid) {
        ConnectionSource source = new ConnectionSource();
        source.setFolderUuid(folderUuid);
        ConnectionUriDialog dialog = new ConnectionUriDialog(getShell(), source);
        // When the dialog is cancelled, nothing is added and null is returned.
        if (dialog.open() != Window.OK) {
            return null;
        }
        insertItems(-1, new ConnectionEntry[] {dialog.getSource()});
        return dialog.getSource();
    }

    @Override
    public boolean updateConnection(UUID uuid, List<String> pendingItems) {
        ConnectionSource source = (ConnectionSource) findItem(uuid);
        // The dialog edits a copy, so a cancelled edit leaves the stored connection as it was.
        ConnectionUriDialog dialog = new ConnectionUriDialog(getShell(), new ConnectionSource(source));
        if (dialog.open() != Window.OK) {
            return false;
        }
        return update(source, dialog.getSource());
    }

    /**
     * Lets the user edit a copy of the stored connection, under a new id and a free name, and
     * places it right after the original.
     */
    @Override
    void duplicateItem(UUID uuid) {
        ConnectionSource source = (ConnectionSource) findItem(uuid);
        ConnectionSource copy = new ConnectionSource(source);
        copy.setId(UUID.randomUUID());
        copy.setLastAccessed(null);
        // The name is unique among the names of all stored connections.
        copy.setName(NameGenerator.uniqueName(source.getName(), items.stream().map(ConnectionEntry::getName).toList()));
        ConnectionUriDialog dialog = new ConnectionUriDialog(getShell(), copy);
        if (dialog.open() == Window.OK) {
            insertItems(items.indexOf(source) + 1, new ConnectionEntry[] {dialog.getSource()});
        }
    }

    /**
     * The open connection with the id, or null.
     */
    public ConnectionHandle getConnection(UUID id, boolean open) {
        return getOpenConnections().stream().filter(c -> c.getId().equals(id)).findFirst().orElse(null);
    }

    public boolean isReachable(UUID id) {
        return isOpen(id);
    }

    /**
     * The stored connections, looked up by id.
     */
    public ConnectionManager getConnectionStore() {
        return this;
    }

    public ConnectionEntry get(UUID id) {
        return findItem(id);
    }
}
