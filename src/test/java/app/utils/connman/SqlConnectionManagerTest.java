package app.utils.connman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import eldanex.gui.ActivationPanel;
import t3.sqlnosql.SqlFormat;
import t3.sqlnosql.SqlServers;
import t3.sqlnosql.connection.JdbcConnection;
import t3.sqlnosql.connectiondialog.DriverPrompt;
import t3.sqlnosql.connectiondialog.SqlConnectionInfo;
import t3.sqlnosql.connectiondialog.SqlConnectionManagerDialog;
import t3.testing.Ui;
import t3.utils.gui.LicenseBanner;
import t3.utils.gui.SqlFormatComboBox;
import t3.utils.InstallPaths;
import t3.utils.security.model.Secret;
import t3.utils.settings.Settings;

/**
 * The SQL Connection Manager as the main window opens it: the licence gate, and behind it
 * (constructed as the gate would) new, test, save, reload, duplicate, delete and connect.
 */
public class SqlConnectionManagerTest {
    /**
     * The service that Ui.freshSettingsWithService starts for each test; tearDown stops it with no
     * delay.
     */
    private HttpServer service;
    /**
     * One entry per dialog that whenShell answered, in opening order, as "title: texts". Tests
     * read entries by index, so adding or removing a whenShell shifts them.
     */
    private final List<String> seen = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        service = Ui.freshSettingsWithService();
        // Constructed but never opened. Later, ActivationPanel.getInstance() serves as the parent
        // of the driver prompt.
        new ActivationPanel(Display.getDefault());
    }

    @After
    public void tearDown() {
        // Disposes every shell a test left open, including dialogs left by a failed test, so the
        // next test's lookups by title cannot find them.
        for (Shell shell : Display.getDefault().getShells()) {
            shell.dispose();
        }
        service.stop(0);
    }

    /** Runs the action on the shell once it is open, from the event loop of whatever is modal. */
    private void whenShell(String title, Consumer<Shell> action) {
        // Retries every 100 ms until the shell is open and never gives up. The timer fires from
        // whichever event loop is running, including that of a modal dialog, so the action runs
        // while a blocking open is still waiting.
        Display.getDefault().timerExec(100, () -> {
            Shell shell = Ui.shell(title);
            if (shell == null) {
                whenShell(title, action);
                return;
            }
            // The texts are recorded before the action runs, so each entry holds what the dialog
            // showed on opening.
            seen.add(title + ": " + texts(shell));
            action.accept(shell);
        });
    }

    /**
     * Depth-first texts of all descendants, each followed by a space.
     */
    private static String texts(Composite root) {
        StringBuilder text = new StringBuilder();
        for (Control child : root.getChildren()) {
            text.append(Ui.textOf(child)).append(' ');
            if (child instanceof Composite composite) {
                text.append(texts(composite));
            }
        }
        return text.toString();
    }

    /** The control after the label with the text. */
    private static <T extends Control> T after(Composite root, String label, Class<T> type) {
        Label found = Ui.find(root, Label.class, label);
        Control[] siblings = found.getParent().getChildren();
        // Only the label's own later siblings are searched, so the control must share the label's
        // parent. The first control of the type wins.
        for (int i = List.of(siblings).indexOf(found) + 1; i < siblings.length; i++) {
            if (type.isInstance(siblings[i])) {
                return type.cast(siblings[i]);
            }
        }
        throw new AssertionError(label);
    }

    /** Presses the button whose text, without its mnemonic, is the text. */
    private static void press(Composite root, String text) {
        Ui.select(button(root, text));
    }

    private static Button button(Composite root, String text) {
        for (Control child : root.getChildren()) {
            // Mnemonic ampersands are removed before comparing. The search is depth-first, and
            // null is returned when no button matches.
            Button found = child instanceof Button button && button.getText().replace("&", "").equals(text) ? button
                    : child instanceof Composite composite ? button(composite, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void addConnection(Shell manager, String name, SqlFormat format, int port) {
        // Registered before pressing New Connection..., because that press blocks in the modal
        // dialog. The nested handler must likewise be in place before Test Connection opens its
        // box.
        whenShell("New SQL Connection", dialog -> {
            after(dialog, "Name:", Text.class).setText(name);
            Combo formats = Ui.find(dialog, SqlFormatComboBox.class, "").getCombo();
            // The combo index is taken as the enum ordinal, so the combo must list every SqlFormat
            // in declaration order.
            formats.select(List.of(SqlFormat.values()).indexOf(format));
            // Combo.select sends no selection event; this call is what lets the dialog react to
            // the new format.
            Ui.select(formats);
            Composite host = after(dialog, "Host:", Composite.class);
            after(host, "Port:", Text.class).setText(String.valueOf(port));
            ((Text) host.getChildren()[0]).setText("127.0.0.1");
            after(dialog, "Username:", Text.class).setText("eldanex");
            after(dialog, "Password:", Text.class).setText("eldanex");
            after(dialog, "Database:", Text.class).setText("eldanex_test");
            whenShell("Test Connection", info -> {
                info.close();
                press(dialog, "Save");
            });
            press(dialog, "Test Connection");
        });
        press(manager, "New Connection...");
        // The last entry is the Test Connection box, the final shell answered; the whole record
        // becomes the failure message.
        assertTrue(seen.toString(), seen.get(seen.size() - 1).contains("was successful"));
    }

    private static void select(Shell manager, String name) {
        Tree tree = Ui.find(manager, Tree.class, "");
        for (TreeItem item : tree.getItems()) {
            if (item.getText().equals(name)) {
                tree.setSelection(item);
                return;
            }
        }
        fail(name);
    }

    private static SqlConnectionInfo item(AbstractConnectionManager manager, String name) {
        // Takes the first item with the name. Throws NoSuchElementException when none has it.
        return (SqlConnectionInfo) manager.getItems().stream().filter(item -> item.getName().equals(name)).findFirst().orElseThrow();
    }

    private static List<String> names(AbstractConnectionManager manager) {
        return manager.getItems().stream().map(t3.resources.Resource::getName).toList();
    }

    @Test
    public void openingIsRefusedWithoutALicence() {
        // Each whenShell closes exactly one box. A seen size of 2 therefore shows that each gated
        // call opened exactly one "Feature not available" box.
        whenShell("Feature not available", Shell::close);
        SqlConnectionManager.getInstance().openManager();
        whenShell("Feature not available", Shell::close);
        assertNull(SqlConnectionManager.getInstance().openConnection(null, null, false, true, null, ConnectionOperation.OTHER, false));
        assertEquals(2, seen.size());
        assertNull(Ui.shell("SQL Connection Manager"));
    }

    @Test
    public void connectionsAreAddedTestedSavedDuplicatedDeletedAndConnected() throws Exception {
        // Both servers must be listening, or the test is skipped.
        SqlServers.assumeRunning(SqlServers.MARIADB_PORT);
        SqlServers.assumeRunning(SqlServers.POSTGRES_PORT);
        SqlConnectionManager manager = SqlConnectionManager.getInstance();
        manager.initialize(null, ConnectionOperation.OTHER);
        SqlConnectionManagerDialog dialog = manager.getSqlHandler();
        // Not blocking, so the test goes on while the manager is open; the dialogs it opens still
        // block.
        dialog.setBlockOnOpen(false);
        dialog.open();
        Shell shell = dialog.getShell();
        addConnection(shell, "MariaDB", SqlFormat.MYSQL, SqlServers.MARIADB_PORT);
        addConnection(shell, "PostgreSQL", SqlFormat.POSTGRE, SqlServers.POSTGRES_PORT);

        // Saved without passwords; read again as on the next start, the passwords come back.
        Path settings = InstallPaths.getSettingsDir().resolve("settings.xml");
        // The saved file holds no element ending in "password>". The settings read back through
        // XStream below must still return the password.
        assertFalse(Files.readString(settings).contains("password>"));
        Map stored = ((Settings) Settings.newXStream().fromXML(settings.toFile())).load();
        List<SqlConnectionInfo> read = (List<SqlConnectionInfo>) stored.get("sql");
        assertEquals(List.of("MariaDB", "PostgreSQL"), read.stream().map(SqlConnectionInfo::getName).toList());
        assertEquals(SqlFormat.POSTGRE, read.get(1).getFormat());
        assertEquals("eldanex", read.get(1).getPassword().getPlainText());
        assertEquals(SqlServers.POSTGRES_PORT, read.get(1).getFirstNode().getPort());

        select(shell, "MariaDB");
        // Duplicating opens an edit dialog for the copy; saving it adds "MariaDB (2)" between the
        // original and PostgreSQL.
        whenShell("Edit SQL Connection", copy -> press(copy, "Save"));
        ((ConnectionManagerDialog) dialog).duplicateSelected();
        assertEquals(List.of("MariaDB", "MariaDB (2)", "PostgreSQL"), names(manager));
        select(shell, "MariaDB (2)");
        whenShell("Delete Connection", confirm -> press(confirm, "OK"));
        press(shell, "Delete");
        assertEquals(List.of("MariaDB", "PostgreSQL"), names(manager));

        // A saved password connects without asking for it.
        select(shell, "PostgreSQL");
        // A plain timer, not whenShell: no prompt is expected. After 3 s it only records and
        // closes one if it appeared, and the final assertion reads that record.
        Display.getDefault().timerExec(3000, () -> {
            if (Ui.shell("Authentication: Database") != null) {
                seen.add("asked for the saved password");
                Ui.shell("Authentication: Database").close();
            }
        });
        press(shell, "Connect");
        // The manager disposes itself once the connection is made.
        Ui.waitFor(shell::isDisposed);
        JdbcConnection connection = (JdbcConnection) dialog.getConnection();
        assertEquals("eldanex_test", connection.getConfig().getDatabase());
        connection.close();

        // Without a saved password, the prompt asks for it.
        item(manager, "MariaDB").setPassword(new Secret(""));
        // Reinitialised, because connecting disposed the previous dialog.
        manager.initialize(null, ConnectionOperation.OTHER);
        dialog = manager.getSqlHandler();
        dialog.setBlockOnOpen(false);
        dialog.open();
        select(dialog.getShell(), "MariaDB");
        whenShell("Authentication: Database", prompt -> {
            after(prompt, "Password:", Text.class).setText("eldanex");
            press(prompt, "OK");
        });
        press(dialog.getShell(), "Connect");
        Ui.waitFor(dialog.getShell()::isDisposed);
        connection = (JdbcConnection) dialog.getConnection();
        assertEquals(SqlFormat.MYSQL, connection.getConfig().getFormat());
        connection.close();
        assertFalse(seen.toString(), seen.contains("asked for the saved password"));
    }

    @Test
    public void connectingNeedsTheFeatureOfTheFormatAndItsDriver() {
        SqlConnectionManager manager = SqlConnectionManager.getInstance();
        manager.insertItems(-1, new ConnectionEntry[] {
            SqlServers.connection("Oracle", SqlFormat.ORACLE, 1521), SqlServers.connection("DB2", SqlFormat.DB2, 50000)});
        manager.initialize(null, ConnectionOperation.OTHER);
        SqlConnectionManagerDialog dialog = manager.getSqlHandler();
        dialog.setBlockOnOpen(false);
        dialog.open();
        // Each edit of a saved Oracle entry's schema (its database) is kept.
        for (String schema : List.of("orcl", "orcl2")) {
            select(dialog.getShell(), "Oracle");
            whenShell("Edit SQL Connection", edit -> {
                after(edit, "Schema/User:", Text.class).setText(schema);
                press(edit, "Save");
            });
            press(dialog.getShell(), "Edit...");
            assertEquals(schema, item(manager, "Oracle").getDatabase());
        }
        select(dialog.getShell(), "Oracle");
        try {
            // A refusal here surfaces as an IllegalStateException out of the press, not as a
            // dialog.
            press(dialog.getShell(), "Connect");
            fail("connected to Oracle without a licence");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().startsWith("Connecting to Oracle Database is not available in this edition"));
        }
        select(dialog.getShell(), "DB2");
        // This whenShell answers the DB2 prompt (seen 2); the next one answers the direct Oracle
        // prompt (seen 3). Seen 0 and 1 are the two edits.
        whenShell("Configure JDBC Driver", prompt -> press(prompt, "Cancel"));
        press(dialog.getShell(), "Connect");
        whenShell("Configure JDBC Driver", prompt -> press(prompt, "Cancel"));
        DriverPrompt.promptForDriver(ActivationPanel.getInstance(), SqlFormat.ORACLE);
        assertTrue(seen.get(2), seen.get(2).contains("IBM DB2 Database") && seen.get(2).contains("IBM Data Server Driver"));
        assertTrue(seen.get(3), seen.get(3).contains("connecting to Oracle Database"));

        // Without the edition, choosing Oracle in a new connection shows the upgrade banner.
        whenShell("New SQL Connection", edit -> {
            Combo formats = Ui.find(edit, SqlFormatComboBox.class, "").getCombo();
            formats.select(SqlFormat.ORACLE.ordinal());
            Ui.select(formats);
            // Without the edition, the Oracle entry is labelled with an " Enterprise" suffix.
            assertTrue(formats.getText().endsWith(" Enterprise"));
            assertTrue(Ui.find(edit, LicenseBanner.class, "").isVisible());
            press(edit, "Cancel");
        });
        press(dialog.getShell(), "New Connection...");
        dialog.close();
    }
}
