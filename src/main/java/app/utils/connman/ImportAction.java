/*
 * Imports connections as a menu action. When run inside a connection manager dialog, it asks for
 * an XML file, reads a list of ConnectionEntry through the serializer from Settings, and gives
 * each entry a new random id and no folder. The entries are then inserted into the dialog's
 * manager, saved, and the dialog is refreshed. Read and parse failures are shown in an error
 * dialog.
 */
package app.utils.connman;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.settings.Settings;

/**
 * Imports stored connections from an XML file made by ExportAction into the manager whose dialog
 * is active; each gets a new id and goes outside any folder.
 */
public class ImportAction extends Action {
    private final ConnectionOperation operation;

    public ImportAction(ConnectionOperation operation) {
        super("Import Connections...");
        this.operation = operation;
    }

    @Override
    public void run() {
        Shell shell = Display.getCurrent().getActiveShell();
        if (!(shell.getData() instanceof ConnectionManagerDialog dialog)) {
            return;
        }
        FileDialog fileDialog = new FileDialog(shell, SWT.OPEN);
        fileDialog.setFilterExtensions(new String[] {"*.xml"});
        String path = fileDialog.open();
        if (path != null) {
            try {
                dialog.getManager().insertItems(-1, importFrom(Path.of(path)));
                // Saved before refreshAll, so the refreshed view shows what was persisted.
                dialog.save();
                dialog.refreshAll();
            } catch (IOException | RuntimeException e) {
                MessageDialogs.showError(shell, "Import Connections", e);
            }
        }
    }

    public static ConnectionEntry[] importFrom(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            List<ConnectionEntry> entries = (List<ConnectionEntry>) Settings.newXStream().fromXML(reader);
            for (ConnectionEntry entry : entries) {
                // New ids keep imported entries distinct from existing ones; clearing the folder
                // places each at the top level, since folders are not part of the file.
                entry.setId(UUID.randomUUID());
                entry.setFolderUuid(null);
            }
            return entries.toArray(new ConnectionEntry[0]);
        }
    }
}
