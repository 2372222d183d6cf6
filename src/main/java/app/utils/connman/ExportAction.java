/*
 * Exports stored connections as a menu action. When run, it acts only if the active shell belongs
 * to a connection manager dialog; it then asks for a file and writes that manager's getSource list
 * as UTF-8 XML using the serializer from Settings. Write errors are shown in an error dialog.
 */
package app.utils.connman;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.settings.Settings;

/**
 * Exports the stored connections of the manager whose dialog is active to an XML file, in the
 * form of the settings file; passwords are not written.
 */
public class ExportAction extends Action {
    private final ConnectionOperation operation;

    public ExportAction(ConnectionOperation operation) {
        super("Export Connections...");
        this.operation = operation;
    }

    @Override
    public void run() {
        Shell shell = Display.getCurrent().getActiveShell();
        // Returns silently when the active shell's data is not a connection manager dialog.
        if (!(shell.getData() instanceof ConnectionManagerDialog dialog)) {
            return;
        }
        FileDialog fileDialog = new FileDialog(shell, SWT.SAVE);
        fileDialog.setFilterExtensions(new String[] {"*.xml"});
        // The save dialog asks for confirmation before an existing file is replaced.
        fileDialog.setOverwrite(true);
        String path = fileDialog.open();
        // open returns null when the user cancels, and then nothing is written.
        if (path != null) {
            try {
                export(dialog.getManager().getSource(), Path.of(path));
            } catch (IOException e) {
                MessageDialogs.showError(shell, "Export Connections", e);
            }
        }
    }

    public static void export(List connections, Path file) throws IOException {
        try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            // Copied into an ArrayList so the XML always holds a plain list, which
            // ImportAction.importFrom reads back as a List.
            Settings.newXStream().toXML(new ArrayList(connections), writer);
        }
    }
}
