/*
 * Keeps a script unit's source, name, text and target file, and turns them into a plain map and
 * back. setTargetFile passes the new path to every listener added, in the order added, while
 * fromMap assigns its fields directly and tells no listener. A SourceInfo is built anew on each
 * getSourceInfo call, so it reflects the current source and looks up the connection's name at the
 * moment it is asked.
 */
package t3.eldanex.gui.intellishell.units.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.eclipse.jface.viewers.StyledString;

import app.utils.connman.ConnectionEntry;
import app.utils.connman.ConnectionManager;
import t3.utils.export.FileRef;
import t3.utils.export.source.DatabaseExportSource;
import t3.utils.export.source.ExportSource;
import t3.utils.export.source.ScriptSource;

/**
 * An IntelliShell script unit: the connection or database the script runs on, its name and text,
 * and the file its output goes to.
 */
public class ScriptUnitModel {
    /**
     * Null means no source yet; getConnectionId then returns null and SourceInfo returns empty or
     * null texts.
     */
    private ExportSource exportSource;
    /**
     * fromMap sets this and the script straight from the map, so both are null when the map lacks
     * their keys.
     */
    private String scriptName = "";
    private String script = "";
    private ScriptTargetFile targetFile;
    private final List<Consumer<String>> targetPathListeners = new ArrayList<>();

    public ExportSource getExportSource() {
        return exportSource;
    }

    public void setExportSource(ExportSource exportSource) {
        this.exportSource = exportSource;
    }

    /**
     * What the source field shows; empty texts without a source.
     */
    public SourceInfo getSourceInfo() {
        return new SourceInfo(exportSource);
    }

    public UUID getConnectionId() {
        return exportSource == null ? null : exportSource.getConnectionId();
    }

    public String getScriptName() {
        return scriptName;
    }

    public void setScriptName(String scriptName) {
        this.scriptName = scriptName;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public ScriptTargetFile getTargetFile() {
        return targetFile;
    }

    public void setTargetFile(ScriptTargetFile targetFile) {
        this.targetFile = targetFile;
        // Runs after the field is set, so a listener that reads getTargetFile sees the new file;
        // clearing the target sends null.
        targetPathListeners.forEach(listener -> listener.accept(targetFile == null ? null : targetFile.getPath()));
    }

    /**
     * Told the new path each time the target file is set.
     */
    public void addTargetPathListener(Consumer<String> listener) {
        targetPathListeners.add(listener);
    }

    /**
     * The extension of the output file, with its dot.
     */
    public String getFileExtension() {
        return ".txt";
    }

    public Map toMap() {
        Map map = new HashMap();
        // The id is stored as text and parsed back with UUID.fromString in fromMap.
        map.put("connectionId", getConnectionId() == null ? null : getConnectionId().toString());
        map.put("database", exportSource == null ? null : exportSource.getDatabaseName());
        map.put("scriptName", scriptName);
        map.put("script", script);
        map.put("targetPath", targetFile == null ? null : targetFile.getPath());
        // A unit without a target is stored as default, e.g. targetPath null and targetDefault
        // true; fromMap then leaves targetFile null, since it reads the flag only when a path is
        // present.
        map.put("targetDefault", targetFile == null || targetFile.isDefault());
        return map;
    }

    public static ScriptUnitModel fromMap(Map map) {
        ScriptUnitModel model = new ScriptUnitModel();
        if (map.get("connectionId") != null) {
            UUID id = UUID.fromString((String) map.get("connectionId"));
            String database = (String) map.get("database");
            // A null database gives a ScriptSource on the whole connection; any database name
            // gives a DatabaseExportSource for that database.
            model.exportSource = database == null ? new ScriptSource(id) : new DatabaseExportSource(id, database);
        }
        model.scriptName = (String) map.get("scriptName");
        model.script = (String) map.get("script");
        if (map.get("targetPath") != null) {
            model.targetFile = new ScriptTargetFile(FileRef.fromPath((String) map.get("targetPath")));
            model.targetFile.setUseDefault((Boolean) map.get("targetDefault"));
        }
        return model;
    }

    /**
     * The source as the unit shows it: the connection's name and the database.
     */
    public static class SourceInfo {
        private final ExportSource source;

        SourceInfo(ExportSource source) {
            this.source = source;
        }

        public String getDisplayName() {
            if (source == null) {
                return "";
            }
            ConnectionEntry connection = ConnectionManager.getInstance().findItem(source.getConnectionId());
            // Falls back to the id's text when the connection manager has no entry for it, so a
            // deleted connection still shows something, e.g. "Prod / sales" or the raw id plus " /
            // sales".
            String name = connection == null ? source.getConnectionId().toString() : connection.getName();
            return source.getDatabaseName() == null ? name : name + " / " + source.getDatabaseName();
        }

        public StyledString getStyledLabel() {
            return new StyledString(getDisplayName());
        }

        /**
         * The database the script runs in; null for a whole server.
         */
        public String getCatalog() {
            return source == null ? null : source.getDatabaseName();
        }

        public String getSchema() {
            // The schema shown is the source's collection name, null without a source.
            return source == null ? null : source.getCollectionName();
        }
    }
}
