package t3.utils.au;

import java.nio.file.Files;
import java.nio.file.Path;

import t3.utils.OsUtils;

/**
 * Finds a mongo tool by name: bundled with the program, on the PATH, or at a custom path.
 */
public final class ToolLookup {

    /** The argument every mongo tool answers with its version. */
    static final String VERSION_FLAG = "--version";

    private ToolLookup() {
    }

    private static Path bundledFile(String toolName, ToolDefault defaultTool) {
        // On Windows the file carries the .exe extension; elsewhere the file has the bare name.
        return defaultTool.getFolder().resolve(OsUtils.isWindows() ? toolName + ".exe" : toolName);
    }

    /**
     * The bundled copy of the tool, whether or not the file is there.
     */
    public static ToolSpec getBundled(String toolName, ToolDefault defaultTool) {
        // Built even when the file is absent; isBundledAvailable tells whether it is there.
        return new BundledTool(bundledFile(toolName, defaultTool));
    }

    /**
     * Whether this installation ships the tool: an executable file in the bundled tools folder.
     */
    public static boolean isBundledAvailable(String toolName) {
        Path file = bundledFile(toolName, ToolDefault.DEFAULT);
        // A file that is present but not executable counts as missing.
        return Files.isRegularFile(file) && Files.isExecutable(file);
    }

    public static ToolSpec getFromPath(String toolName) {
        // Nothing is checked here; the PATH is searched only when the tool runs.
        return new SystemPathTool(toolName);
    }

    public static ToolSpec getCustom(String toolName, String path) {
        return new CustomPathTool(path);
    }
}
