package app.utils.connman;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Function;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

import t3.model.FolderInfo;
import t3.resources.Resource;
import t3.utils.connman.registry.ConnectionFactory;
import t3.utils.connman.registry.ConnectionRegistry;
import t3.utils.gui.dialogs.MessageDialogs;

/**
 * The stored connections and folders of one kind of server, what its connection manager dialog
 * shows; subclasses open the dialogs that make and edit a connection, and connect.
 */
public abstract class AbstractConnectionManager {
    /**
     * The dialog reads these live lists, and getSource, getFolders and getItems hand them out
     * directly. A change made through them is a change to the manager.
     */
    protected final List<ConnectionEntry> items = new ArrayList<>();
    protected final List<FolderInfo> folders = new ArrayList<>();
    /**
     * The threads are daemons, so pending connects never keep the JVM alive. They are named
     * connect-0, connect-1 and so on.
     */
    private final ListeningExecutorService executor = MoreExecutors.listeningDecorator(
            Executors.newCachedThreadPool(new ThreadFactoryBuilder().setDaemon(true).setNameFormat("connect-%d").build()));
    private Shell shell;

    /**
     * The stored connections, in list order; the list itself, not a copy.
     */
    public List getSource() {
        return items;
    }

    public List<FolderInfo> getFolders() {
        return folders;
    }

    public ConnectionEntry findItem(UUID id) {
        // Null when no entry has the id; with duplicate ids the first in list order wins.
        return items.stream().filter(item -> item.getId().equals(id)).findFirst().orElse(null);
    }

    public FolderInfo findFolder(UUID id) {
        return folders.stream().filter(folder -> folder.getId().equals(id)).findFirst().orElse(null);
    }

    /**
     * Inserts the entries at the index; -1 appends them.
     */
    public void insertItems(int index, ConnectionEntry[] entries) {
        // Any negative index appends, not just -1. An index past the size throws
        // IndexOutOfBoundsException. List.of rejects a null element.
        items.addAll(index < 0 ? items.size() : index, List.of(entries));
    }

    /**
     * Puts the new entry in the place of the old one.
     */
    public boolean update(ConnectionEntry oldEntry, ConnectionEntry newEntry) {
        // indexOf matches by equals, so only the first equal entry is replaced.
        int index = items.indexOf(oldEntry);
        if (index < 0) {
            return false;
        }
        items.set(index, newEntry);
        return true;
    }

    public void remove(ConnectionEntry entry) {
        // Removes only the first equal entry; does nothing when it is absent.
        items.remove(entry);
    }

    public void addFolder(FolderInfo folder) {
        folders.add(folder);
    }

    /**
     * Puts the entries and folders into the stored connections map, under the key and the key
     * followed by "Folders".
     */
    public void storeIn(Map connections, String key) {
        // Copies are stored, so later edits to the lists do not change the map. With key "mongo",
        // the folders go under "mongoFolders".
        connections.put(key, new ArrayList<>(items));
        connections.put(key + "Folders", new ArrayList<>(folders));
    }

    /**
     * Replaces the entries and folders with those of the stored connections map.
     */
    public void loadFrom(Map connections, String key) {
        // Clearing first means a missing key leaves the lists empty rather than stale.
        items.clear();
        folders.clear();
        // The cast is unchecked; whatever the map holds is added without a type check.
        items.addAll((List) connections.getOrDefault(key, List.of()));
        folders.addAll((List) connections.getOrDefault(key + "Folders", List.of()));
    }

    /**
     * The shell the manager's dialogs open over.
     */
    public Shell getShell() {
        return shell;
    }

    public void setShell(Shell shell) {
        this.shell = shell;
    }

    /**
     * Runs the work on a background thread.
     */
    public <T> ListenableFuture<T> submit(Callable<T> work) {
        // A failure of the work comes back through the future; it is not thrown here.
        return executor.submit(work);
    }

    /**
     * Whether a connection of the entry is open.
     */
    public abstract boolean isOpen(UUID id);

    /**
     * Asks for a new connection in the folder and adds it; null when the user cancels.
     */
    abstract ConnectionEntry addNewItem(UUID folderUuid);

    /**
     * Lets the user edit the stored connection; pendingItems are the names already taken.
     */
    public abstract boolean updateConnection(UUID uuid, List<String> pendingItems);

    /**
     * Opens a connection of the entry in the background, reporting its progress.
     */
    public abstract ListenableFuture<? extends ServerConnection> connect(ConnectionEntry entry, ProgressReporter reporter);

    // Hooks of the SQL connection manager; the defaults serve the MongoDB manager.

    protected ConnectionFactory connectionFactory;

    /**
     * Makes the manager's dialog over the shell; openConnection shows it.
     */
    protected void initialize(Shell shell, ConnectionOperation operation) {
    }

    /**
     * Drops what initialize made.
     */
    protected void release() {
    }

    public ConnectionRegistry getRegistry() {
        return null;
    }

    /**
     * The dialog initialize made; null before.
     */
    public ConnectionManagerDialog getDialog() {
        return null;
    }

    /**
     * The further actions of the dialog's menu (such as import and export).
     */
    public List getActions() {
        return List.of();
    }

    protected ConnectionEntry newItem() {
        return null;
    }

    /**
     * Lets the user add a copy of the entry at the index; false when cancelled.
     */
    protected boolean addItemAt(ConnectionEntry item, int index) {
        return false;
    }

    public void closeConnection(ServerConnection connection) {
        connection.close();
    }

    Pair<String, String> parsePair(String pairString) {
        return ConnectionFormatter.parsePair(pairString);
    }

    List<String> parseList(String listString) {
        return ConnectionFormatter.parseList(listString);
    }

    /**
     * The entries as text for the clipboard.
     */
    String formatItems(Collection<ConnectionEntry> items, boolean copyPasswordToClipboard, boolean showPassword, boolean showDecodedPasswordInClipboard, boolean includeCertificate) {
        // The two format overloads take findItem and the password flag in different orders.
        return ConnectionFormatter.format(items, this::findItem, copyPasswordToClipboard, showPassword, showDecodedPasswordInClipboard, includeCertificate);
    }

    String formatItem(ConnectionEntry config, boolean copyPasswordToClipboard, boolean showPassword, boolean showDecodedPasswordInClipboard, boolean includeCertificate) {
        return ConnectionFormatter.format(config, copyPasswordToClipboard, this::findItem, showPassword, showDecodedPasswordInClipboard, includeCertificate);
    }

    /**
     * Duplicates the stored connection (Duplicate in the dialog's menu).
     */
    void duplicateItem(UUID uuid) {
    }

    public ListenableFuture connectItem(UUID uuid, Shell parentShell, ConnectOptions options) {
        return null;
    }

    public Future<? extends ServerConnection> connect(ConnectionEntry config, ConnectOptions options, ProgressReporter progressReporter) {
        // The options are ignored by default; subclasses that use them override this.
        return connect(config, progressReporter);
    }

    /**
     * Shows the manager's dialog over the shell for the user to choose a connection and connect;
     * the connection, or null when the dialog is closed without one.
     */
    public ServerConnection openConnection(Shell shell, Function localSshTunnelCreator, boolean forceTransient, boolean selectConnection,
            ConnectionEntry reference, ConnectionOperation operation, boolean allowModifyItem) {
        // initialize must make the dialog before getDialog is called.
        initialize(shell, operation);
        try {
            ConnectionManagerDialog dialog = getDialog();
            return dialog.open() == Window.OK ? dialog.getConnection() : null;
        } finally {
            // Runs even when open throws, so whatever initialize made is always dropped.
            release();
        }
    }

    /**
     * The stored connections as resources.
     */
    public List<Resource> getItems() {
        // The same list under another element type; this works because ConnectionEntry implements
        // Resource.
        return (List) items;
    }

    public Resource findResource(UUID uuid) {
        return findItem(uuid);
    }

    /**
     * True (the dialog stays open) when another connection of the folder has the name; the user is
     * told so.
     */
    public boolean confirmSave(UUID folderUuid, UUID connectionUuid, String name, Shell shell) {
        // Objects.equals lets two top-level entries with null folders match. Excluding the entry's
        // own id lets it be saved again under its unchanged name. Names are compared exactly, so
        // case counts.
        boolean taken = items.stream().anyMatch(item -> Objects.equals(item.getFolderUuid(), folderUuid)
                && !item.getId().equals(connectionUuid) && item.getName().equals(name));
        if (taken) {
            MessageDialogs.showError(shell, "Save", "A connection named \"" + name + "\" already exists in this folder.");
        }
        return taken;
    }

    /**
     * Whether the manager holds changes not saved yet; none by default.
     */
    public boolean hasUnsavedChanges() {
        return false;
    }

    public void discardChanges() {
    }
}
