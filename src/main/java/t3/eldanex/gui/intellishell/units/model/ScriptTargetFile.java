package t3.eldanex.gui.intellishell.units.model;

import t3.utils.export.FileRef;

/**
 * The file an IntelliShell script unit writes its output to, and whether it is the default path
 * (which then follows the export settings).
 */
public class ScriptTargetFile {
    private FileRef file;
    /**
     * False after construction, so a new target is a custom path until setUseDefault(true).
     */
    private boolean useDefault;

    public ScriptTargetFile(FileRef file) {
        this.file = file;
    }

    public String getPath() {
        return file.getPath();
    }

    /**
     * The path as the target field shows it.
     */
    public String getDisplayName() {
        return file.getPath();
    }

    public boolean isDefault() {
        return useDefault;
    }

    public void setUseDefault(boolean useDefault) {
        this.useDefault = useDefault;
    }

    /**
     * Only the file reference is replaced; the default flag keeps its value.
     */
    public void setPathText(String path) {
        this.file = FileRef.fromPath(path);
    }
}
