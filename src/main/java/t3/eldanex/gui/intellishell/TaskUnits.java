/*
 * Dispatches on the runtime class of a task unit to give its label, its saved map, whether it may
 * be used, and the result of running it. Every method tests for DataMaskingModel, ReschemaModel
 * and ScriptUnitModel in turn and casts anything else to ExportUnit. A saved unit is a one-entry
 * map whose key ("masking", "reschema", "script" or "export") names the kind, and fromMap reads
 * that key back. run blocks until the unit is done and returns a one-line summary of what it did.
 */
package t3.eldanex.gui.intellishell;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.eclipse.swt.widgets.Shell;

import app.utils.connman.ConnectionHandle;
import app.utils.connman.ConnectionSource;
import app.utils.connman.ConnectionManager;
import t3.eldanex.gui.datamasking.MaskingChecks;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingModel;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingRunner;
import t3.eldanex.gui.intellishell.paths.ScriptPathResolver;
import t3.eldanex.gui.intellishell.units.model.ScriptUnitModel;
import t3.eldanex.gui.reschema.wizard.ReschemaModel;
import t3.eldanex.gui.reschema.wizard.ReschemaPipeline;
import t3.utils.AppInfo;
import t3.utils.connman.mongotools.MongoToolsDialog;
import t3.utils.export.ExportConfig;
import t3.utils.export.ExportResult;
import t3.utils.export.core.ExportExecutor;
import t3.utils.export.model.ExportUnit;
import t3.utils.export.model.UnitMaps;
import t3.utils.naming.placeholders.ExportPlaceholders;

/**
 * The kinds of unit a task holds (data masking, reschema, IntelliShell script, export): their
 * labels, their maps in a saved task (the kind under "kind"), and running them.
 */
final class TaskUnits {
    /** The program an IntelliShell script runs in, found on the PATH. */
    static final String SHELL_PROGRAM = "mongosh";

    /**
     * Only static helpers; no instances are made.
     */
    private TaskUnits() {
    }

    static String label(Object unit) {
        if (unit instanceof DataMaskingModel masking) {
            return masking.getName();
        } else if (unit instanceof ReschemaModel reschema) {
            return reschema.getName();
        } else if (unit instanceof ScriptUnitModel script) {
            String source = script.getSourceInfo().getDisplayName();
            // getScriptName must not be null, because isBlank is called on it. A blank name with
            // an empty source display name gives "IntelliShell script: (unnamed)".
            return "IntelliShell script: " + (script.getScriptName().isBlank() ? "(unnamed)" : script.getScriptName())
                    + (source.isEmpty() ? "" : " on " + source);
        }
        ExportUnit export = (ExportUnit) unit;
        // An export unit without a target, such as a collection export that has none yet, shows
        // "?" in place of it.
        return "Export: " + export.getSource().getLabel() + " to " + (export.getTarget() == null ? "?" : export.getTarget().getDisplayText());
    }

    static Map toMap(Object unit) {
        // Exactly one entry is put, under the key naming the unit's kind.
        Map map = new HashMap();
        if (unit instanceof DataMaskingModel masking) {
            map.put("masking", masking.toMap());
        } else if (unit instanceof ReschemaModel reschema) {
            map.put("reschema", reschema.toMap());
        } else if (unit instanceof ScriptUnitModel script) {
            map.put("script", script.toMap());
        } else {
            map.put("export", UnitMaps.toMap((ExportUnit) unit));
        }
        return map;
    }

    static Object fromMap(Map map) {
        // The keys are tested in the same order as toMap writes them. A map with none of the first
        // three keys is read as an export, even when it has no "export" entry.
        if (map.containsKey("masking")) {
            return DataMaskingModel.fromMap((Map) map.get("masking"));
        } else if (map.containsKey("reschema")) {
            return ReschemaModel.fromMap((Map) map.get("reschema"));
        } else if (map.containsKey("script")) {
            return ScriptUnitModel.fromMap((Map) map.get("script"));
        }
        return UnitMaps.fromMap((Map) map.get("export"));
    }

    /**
     * Whether the unit may run or be edited; a data masking unit needs its licensed feature.
     */
    static boolean isAllowed(Object unit, Shell shell) {
        // Only data masking units are checked; every other kind is allowed without a check.
        return !(unit instanceof DataMaskingModel) || MaskingChecks.check(shell);
    }

    /**
     * Runs the unit (off the UI thread).
     *
     * @return what it did
     */
    static String run(Object unit) throws IOException, InterruptedException {
        if (unit instanceof DataMaskingModel masking) {
            // The masking count from MaskingRunner comes first, then the label of the target
            // collection.
            return MaskingRunner.run(masking) + " masked documents in " + masking.getTargetCollection().getLabel();
        } else if (unit instanceof ReschemaModel reschema) {
            return ReschemaPipeline.run(reschema) + " reshaped documents in " + reschema.getCollectionReference().getDatabaseName() + "."
                    + reschema.getTargetCollection();
        } else if (unit instanceof ScriptUnitModel script) {
            return runScript(script);
        }
        ExportUnit export = (ExportUnit) unit;
        // A format with no app feature needs no license; otherwise the export is refused before
        // any connection is used.
        if (export.getFormat().getAppFeature() != null && !AppInfo.hasFeature(export.getFormat().getAppFeature())) {
            throw new IllegalStateException("The " + export.getFormat().getDescriptionTitle() + " export is not available with your license.");
        }
        // The executor gets openConnection to turn the connection id stored in the unit into a
        // connection that is open now.
        ExportResult result = new ExportExecutor(TaskUnits::openConnection, ExportConfig.load(), MongoToolsDialog.getDumpTool()).export(export);
        return result.getCount() + " documents of " + export.getSource().getLabel() + " to " + export.getTarget().getDisplayText();
    }

    /**
     * The open connection of the main window with the id.
     */
    private static ConnectionHandle openConnection(UUID id) {
        // Only connections already open in the ConnectionManager are searched, so an export whose
        // connection was closed fails with this message.
        return ConnectionManager.getInstance().getOpenConnections().stream().filter(connection -> connection.getId().equals(id))
                .findFirst().orElseThrow(() -> new IllegalStateException("The connection of the export is not open."));
    }

    /**
     * Runs the script in the mongo shell on its connection and database, its output going to the
     * target file (the time placeholders of its path filled in).
     */
    private static String runScript(ScriptUnitModel script) throws IOException, InterruptedException {
        // The script's connection id is looked up among the manager's items, and the item found is
        // cast to ConnectionSource.
        ConnectionSource source = (ConnectionSource) ConnectionManager.getInstance().findItem(script.getConnectionId());
        if (source == null) {
            throw new IllegalStateException("The script unit has no source.");
        }
        ExportConfig config = ExportConfig.load();
        // The target path is built from the export settings and the script, then its placeholders
        // are filled with the source's display name and the current time.
        Path target = Paths.get(ExportPlaceholders.resolve(ScriptPathResolver.buildTargetPath(config.getBaseFolder(), script,
                config.placeholders, config.getFileNamePattern()), script.getSourceInfo().getDisplayName(), LocalDateTime.now()));
        Path file = Files.createTempFile("intellishell", ".js");
        String database = script.getSourceInfo().getCatalog();
        // With a database, a first line switches to it, as in db = db.getSiblingDB("sales"); with
        // a null catalog, the script is written as it stands.
        Files.writeString(file, (database == null ? "" : "db = db.getSiblingDB(\"" + database + "\");\n") + script.getScript(), StandardCharsets.UTF_8);
        // The output file's folders must exist before the process can write to the file.
        Files.createDirectories(target.toAbsolutePath().getParent());
        int exit;
        try {
            // Errors are merged into the output file, and waitFor blocks this background thread
            // until the shell exits.
            exit = new ProcessBuilder(SHELL_PROGRAM, source.getConnectionString(), "--quiet", "--file", file.toString())
                    .redirectErrorStream(true).redirectOutput(target.toFile()).start().waitFor();
        } finally {
            // The temporary script is deleted even when the process cannot start or the wait is
            // interrupted.
            Files.delete(file);
        }
        // On a non-zero exit the output is kept and its path is given in the error.
        if (exit != 0) {
            throw new IOException(SHELL_PROGRAM + " ended with exit code " + exit + "; its output is in " + target);
        }
        return "Script output written to " + target;
    }
}
