package t3.utils.au;

import java.nio.file.Path;

import t3.utils.InstallPaths;

/**
 * Which set of bundled mongo tools to use; there is one, in the tools folder beside the
 * installation.
 */
public enum ToolDefault {
    DEFAULT;

    /**
     * The folder that holds this set's executables.
     */
    public Path getFolder() {
        // There is only one set, in the installation's tools folder.
        return InstallPaths.getToolsDir();
    }
}
