package app.utils.connman;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CancellationException;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

import t3.model.FolderInfo;
import t3.utils.ErrorFormatter;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.settings.Settings;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;

/**
 * The connection manager dialog: the folders and stored connections of one kind of server, made,
 * edited and deleted here and kept in the settings under {@link #getSettingsKey()}; Connect opens
 * the selected one with a progress panel that can be cancelled. Subclasses give the list, the
 * settings key and the manager.
 */
public abstract class ConnectionManagerDialog extends Dialog {
    /** Window sizes and places, kept while the program runs. */
    private static final DialogSettings WINDOW_SETTINGS = new DialogSettings("windows");

    private String title = "";
    private String windowSettingsKey;
    private boolean rememberBounds;
    private List source = List.of();
    private ConnectionTreeControl content;
    private Composite progressArea;
    private ProgressPanel progressPanel;
    private ServerConnection connection;

    protected ConnectionManagerDialog(Shell parentShell) {
        super(parentShell);
        // APPLICATION_MODAL blocks input to the program's other windows while the dialog is open.
        setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.APPLICATION_MODAL);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Keeps the window's size and place under the key while the program runs, when remember is
     * set.
     */
    public void setWindowSettings(String key, boolean remember) {
        this.windowSettingsKey = key;
        this.rememberBounds = remember;
    }

    /**
     * The stored connections the dialog names; the manager's list.
     */
    public void setSource(List source) {
        this.source = source;
    }

    protected abstract ConnectionTreeControl createContent(Composite parent);

    protected abstract String getSettingsKey();

    protected abstract void saveConnections(Map connections, Settings pref);

    protected abstract Map loadConnections(Settings pref);

    protected abstract AbstractConnectionManager getManager();

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(title);
    }

    @Override
    public void create() {
        super.create();
        // The shell exists only after super.create(). The manager needs it so its own dialogs
        // (new, edit, duplicate) open over this one.
        getManager().setShell(getShell());
    }

    @Override
    protected IDialogSettings getDialogBoundsSettings() {
        // Returning null means the window's size and place are not kept.
        if (windowSettingsKey == null || !rememberBounds) {
            return null;
        }
        IDialogSettings section = WINDOW_SETTINGS.getSection(windowSettingsKey);
        // The section is made the first time the key is used.
        return section != null ? section : WINDOW_SETTINGS.addNewSection(windowSettingsKey);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);

        Composite buttons = new Composite(area, SWT.NONE);
        buttons.setLayout(GridLayoutBuilder.tight().withColumns(5).build());
        addButton(buttons, "New Connection...", this::newConnection);
        addButton(buttons, "New Folder...", this::newFolder);
        addButton(buttons, "Edit...", this::editSelected);
        addButton(buttons, "Delete", this::deleteSelected);
        addButton(buttons, "Refresh", this::refreshAll);

        content = createContent(area);
        // Open connections are shown read-only.
        content.setReadOnlyChecker(entry -> isAlreadyOpen(entry.getId()));
        content.setInput(getManager());
        content.getViewer().addDoubleClickListener(e -> connectSelected());
        Menu menu = new Menu(content.getViewer().getControl());
        // The menu is rebuilt every time it is shown. The old items are disposed first so they do
        // not pile up, and subclasses can change fillMenu.
        menu.addListener(SWT.Show, e -> {
            for (MenuItem item : menu.getItems()) {
                item.dispose();
            }
            fillMenu(menu);
        });
        content.getViewer().getControl().setMenu(menu);

        progressArea = new Composite(area, SWT.NONE);
        progressArea.setLayout(GridLayoutBuilder.tight().build());
        progressArea.setLayoutData(GridDataBuilder.horizontal().withGrab(true, false).build());
        return area;
    }

    private static void addButton(Composite parent, String text, Runnable action) {
        Button button = new Button(parent, SWT.PUSH);
        button.setText(text);
        button.addListener(SWT.Selection, e -> action.run());
    }

    private static void addItem(Menu menu, String text, Runnable action) {
        MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(text);
        item.addListener(SWT.Selection, e -> action.run());
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, "Connect", true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, false);
    }

    /**
     * The list's context menu: new connection and folder, edit, delete.
     */
    protected void fillMenu(Menu menu) {
        addItem(menu, "New Connection...", this::newConnection);
        addItem(menu, "New Folder...", this::newFolder);
        addItem(menu, "Edit...", this::editSelected);
        addItem(menu, "Delete", this::deleteSelected);
    }

    /**
     * The context menu's further items: connect and refresh.
     */
    protected void addMenuItems(Menu menu) {
        new MenuItem(menu, SWT.SEPARATOR);
        addItem(menu, "Connect", this::connectSelected);
        addItem(menu, "Refresh", this::refreshAll);
        // Duplicate, copy as text and the manager's actions (the SQL connection manager)
        new MenuItem(menu, SWT.SEPARATOR);
        addItem(menu, "Duplicate...", this::duplicateSelected);
        addItem(menu, "Copy as Text", this::copySelected);
        for (Object action : getManager().getActions()) {
            IAction menuAction = (IAction) action;
            addItem(menu, menuAction.getText(), menuAction::run);
        }
    }

    /**
     * Lets the user add a copy of the selected connection next to it.
     */
    void duplicateSelected() {
        if (content.getSelected() instanceof ConnectionEntry entry) {
            getManager().duplicateItem(entry.getId());
            save();
            content.refresh();
        }
    }

    /**
     * Puts the selected connection, without its password, on the clipboard as text.
     */
    void copySelected() {
        if (content.getSelected() instanceof ConnectionEntry entry) {
            String text = getManager().formatItems(List.of(entry), false, false, false, false);
            Clipboard clipboard = new Clipboard(getShell().getDisplay());
            clipboard.setContents(new Object[] {text}, new Transfer[] {TextTransfer.getInstance()});
            clipboard.dispose();
        }
    }

    /**
     * The folder new connections go to: the selected folder, or the selected connection's.
     */
    private UUID selectedFolderUuid() {
        Object selected = content.getSelected();
        if (selected instanceof FolderInfo folder) {
            return folder.getId();
        }
        return selected instanceof ConnectionEntry entry ? entry.getFolderUuid() : null;
    }

    private void newConnection() {
        ConnectionEntry entry = getManager().addNewItem(selectedFolderUuid());
        if (entry != null) {
            save();
            content.refresh();
            content.select(entry);
        }
    }

    private void newFolder() {
        // The validator rejects a blank name. The name is trimmed before the folder is made.
        InputDialog dialog = new InputDialog(getShell(), "New Folder", "Folder name:", "", text -> text.isBlank() ? "Enter a name" : null);
        if (dialog.open() == Window.OK) {
            getManager().addFolder(new FolderInfo(dialog.getValue().trim()));
            save();
            content.refresh();
        }
    }

    /**
     * Edits the selected connection; an open one is read-only.
     */
    private void editSelected() {
        if (content.getSelected() instanceof ConnectionEntry entry && !isAlreadyOpen(entry.getId())) {
            if (getManager().updateConnection(entry.getId(), getItems())) {
                save();
                content.refresh();
            }
        }
    }

    /**
     * Deletes the selected connection, unless it is open, or the selected folder; the folder's
     * connections stay, outside any folder.
     */
    private void deleteSelected() {
        Object selected = content.getSelected();
        if (selected instanceof ConnectionEntry entry && !isAlreadyOpen(entry.getId())
                && MessageDialogs.confirmOkCancel(getShell(), "Delete Connection", "Delete the connection \"" + entry.getName() + "\"?")) {
            getManager().remove(entry);
        } else if (selected instanceof FolderInfo folder
                && MessageDialogs.confirmOkCancel(getShell(), "Delete Folder", "Delete the folder \"" + folder.getName() + "\"?")) {
            // Only the folder is removed from the manager's folders.
            getManager().getFolders().remove(folder);
        } else {
            // Nothing was deleted, so there is nothing to save or refresh.
            return;
        }
        save();
        content.refresh();
    }

    /**
     * Reads the stored connections from the settings again.
     */
    public void refreshAll() {
        getManager().loadFrom(loadConnections(Settings.getInstance()), getSettingsKey());
        content.refresh();
    }

    /**
     * Writes the stored connections to the settings, beside those of other managers.
     */
    protected void save() {
        // As in ConnectionManager.save, the copy starts from all stored settings, so the entries
        // of other managers under other keys are kept.
        Map connections = new HashMap(loadConnections(Settings.getInstance()));
        getManager().storeIn(connections, getSettingsKey());
        saveConnections(connections, Settings.getInstance());
    }

    /**
     * The names of the stored connections.
     */
    public List<String> getItems() {
        // With no source set, the list is empty.
        return ((List<ConnectionEntry>) source).stream().map(ConnectionEntry::getName).toList();
    }

    protected boolean canConnect() {
        // Only one connect can run at a time: while a progress panel is shown, Connect does
        // nothing.
        return content.getSelected() instanceof ConnectionEntry && progressPanel == null;
    }

    protected boolean isAlreadyOpen(UUID id) {
        return getManager().isOpen(id);
    }

    private void connectSelected() {
        if (canConnect()) {
            connect((Connectable) content.getSelected());
        }
    }

    /**
     * Connects in the background; on success the dialog closes with OK and the connection,
     * on failure it tells why and stays open.
     */
    protected void connect(Connectable connectable) {
        ConnectionEntry entry = (ConnectionEntry) connectable;
        progressPanel = new ProgressPanel(progressArea);
        // Lays the shell out again so the new progress panel gets room.
        getShell().layout(true, true);
        ListenableFuture<? extends ServerConnection> future = getManager().connect(entry, progressPanel);
        // Cancelling passes true, so a running connect is interrupted. ConnectionManager.open
        // checks for that after the client is made.
        progressPanel.setCancelAction(reporter -> future.cancel(true));
        // Clearing the field lets canConnect allow a new attempt.
        progressPanel.addListener(() -> progressPanel = null);
        // The callbacks run on the UI thread through asyncExec, since they touch widgets and close
        // the dialog.
        Futures.addCallback(future, new FutureCallback<ServerConnection>() {
            @Override
            public void onSuccess(ServerConnection result) {
                progressPanel.finish();
                connection = result;
                // Saves the last-accessed time that opening the connection set.
                save();
                setReturnCode(OK);
                close();
            }

            @Override
            public void onFailure(Throwable t) {
                // A cancel was asked for by the user, so no error is shown.
                if (!(t instanceof CancellationException)) {
                    progressPanel.finish();
                    MessageDialogs.showError(getShell(), "Connection Failed", ErrorFormatter.format("Could not connect to " + entry.getName() + ".", t));
                }
            }
        }, getShell().getDisplay()::asyncExec);
    }

    @Override
    protected void okPressed() {
        // OK does not close the dialog by itself; onSuccess closes it once the connection is open.
        connectSelected();
    }

    /**
     * Closing while connecting cancels the connecting first.
     */
    @Override
    protected void cancelPressed() {
        if (progressPanel != null) {
            // A running connect is cancelled before the dialog saves and closes.
            progressPanel.cancel();
        }
        // Saves on close as well, so changes made in the dialog are kept.
        save();
        super.cancelPressed();
    }

    /**
     * The connection opened by Connect; null when the dialog was closed without one.
     */
    public ServerConnection getConnection() {
        return connection;
    }
}
